/*
 * Builds one CSS stylesheet as a string through getH. It has three groups of rules: a two-tab
 * header, the ListStyle grid table and the myButton link button. The rules are joined with no
 * newlines, and the empty appends add nothing. Every call returns the same text.
 */
package com.calretix.CalendarV2;

import java.util.Calendar;

public class CSS {
	
	
	public static String getH(){
		
		Calendar c;
		
		c = Calendar.getInstance();
		
		String returnString = "";
		
		returnString += "";
		
		
		// A 30px strip with a bottom rule; each li floats left at 45% width, so two tabs share a
		// row.
		returnString += "#tabs {margin:0; "; 	
		returnString += " height:30px;";
		returnString += " border-bottom:1px solid #05154B;}";
		
	
		returnString += "#tabs li {margin:0; padding:0; display:block; float:left; list-style-type:none; width:45%; height:15px; text-align:center;}";
		returnString += "#tabs a {float:left; line-height:16px; font-weight:bold; width:45%; height:26px; text-decoration:none;"; 
		returnString += " font-family:\ufffd\ufffd\ufffd\ufffd, \ufffd\ufffd\ufffd\ufffd\u00fc;font-size:14px; color:#4168F1;}";	
		// The thicker 4px underline and darker color mark the selected tab.
		returnString += ".active  {border-bottom:4px solid #05154B; color:#071E6B;}";
		
		
		returnString += "";	
		returnString += "";	

		returnString += "";

		
		// The table draws only its top and left borders and each cell only its right and bottom,
		// so shared edges get one 1px line each, not two.
		returnString += "table.ListStyle";
		returnString += "{";
		returnString += "    border-collapse: collapse;";
		returnString += "    border: solid 0px;";
		returnString += "    border-color: #E3E3E3; ";
		returnString += "	font-size:12px;";
		returnString += "    border-width: 1px 0px 0px 1px;";
		returnString += "    width: 100%;";
		returnString += "}";
		
		returnString += "table.ListStyle td, table.ListStyle th";
		returnString += "{";
		returnString += "    min-height: 18px;";
		returnString += "    padding-left: 3px;";
		returnString += "    border-width: 0px 1px 1px 0px;";
		returnString += "    border-style: solid;";
		returnString += "    border-color: #E3E3E3;";
		returnString += "}";
		
		// Header cells get a light grey fill at normal weight.
		returnString += "table.ListStyle th";
		returnString += "{";
		returnString += "    background-color: #FAFAFA;";
		returnString += "    font-weight: normal;";
		returnString += "}";
		
		// Data cells are centered at 10px, smaller than the table's 12px.
		returnString += "table.ListStyle td";
		returnString += "{";
		returnString += "	text-align:center;";
		returnString += "	font-size:10px;";
		returnString += "}";		
		

		
		returnString += "";			
		returnString += "";			
		
		// The vendor-prefixed gradients come first and the standard one comes last, so a browser
		// uses the last form it understands; background-color gives a flat fill where no gradient
		// applies.
		returnString += ".myButton {";
		returnString += "	-moz-box-shadow:inset 0px 1px 0px 0px #bbdaf7;";
		returnString += "	-webkit-box-shadow:inset 0px 1px 0px 0px #bbdaf7;";
		returnString += "	box-shadow:inset 0px 1px 0px 0px #bbdaf7;";
		returnString += "	background:-webkit-gradient(linear, left top, left bottom, color-stop(0.05, #79bbff), color-stop(1, #378de5));";
		returnString += "	background:-moz-linear-gradient(top, #79bbff 5%, #378de5 100%);";
		returnString += "	background:-webkit-linear-gradient(top, #79bbff 5%, #378de5 100%);";
		returnString += "	background:-o-linear-gradient(top, #79bbff 5%, #378de5 100%);";
		returnString += "	background:-ms-linear-gradient(top, #79bbff 5%, #378de5 100%);";
		returnString += "	background:linear-gradient(to bottom, #79bbff 5%, #378de5 100%);";
		returnString += "	filter:progid:DXImageTransform.Microsoft.gradient(startColorstr='#79bbff', endColorstr='#378de5',GradientType=0);";
		returnString += "	background-color:#79bbff;";
		returnString += "	-moz-border-radius:6px;";
		returnString += "	-webkit-border-radius:6px;";
		returnString += "	border-radius:6px;";
		returnString += "	border:1px solid #84bbf3;";
		returnString += "	display:inline-block;";
		returnString += "	cursor:pointer;";
		returnString += "	color:#ffffff;";
		returnString += "	font-family:arial;";
		returnString += "	font-size:10px;";
		returnString += "	font-weight:bold;";
		returnString += "	padding:6px 12px;";
		returnString += "	text-decoration:none;";
		returnString += "	text-shadow:0px 1px 0px #528ecc;";
		returnString += "}";
		// On hover the same two colors swap ends, so the gradient runs the other way.
		returnString += ".myButton:hover {";
		returnString += "	background:-webkit-gradient(linear, left top, left bottom, color-stop(0.05, #378de5), color-stop(1, #79bbff));";
		returnString += "	background:-moz-linear-gradient(top, #378de5 5%, #79bbff 100%);";
		returnString += "	background:-webkit-linear-gradient(top, #378de5 5%, #79bbff 100%);";
		returnString += "	background:-o-linear-gradient(top, #378de5 5%, #79bbff 100%);";
		returnString += "	background:-ms-linear-gradient(top, #378de5 5%, #79bbff 100%);";
		returnString += "	background:linear-gradient(to bottom, #378de5 5%, #79bbff 100%);";
		returnString += "	filter:progid:DXImageTransform.Microsoft.gradient(startColorstr='#378de5', endColorstr='#79bbff',GradientType=0);";
		returnString += "	background-color:#378de5;";
		returnString += "}";
		// A pressed button shifts down 1px.
		returnString += ".myButton:active {";
		returnString += "	position:relative;";
		returnString += "	top:1px;";
		returnString += "}";

		return returnString;
	}

}
