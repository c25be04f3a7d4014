/*
 * Turns an XML stream into a list of BranchInfo objects as a SAX DefaultHandler. startDocument
 * creates the list. Each start tag resets the text buffer, and a branch start tag creates a new
 * BranchInfo. Each end tag of a known child element copies the buffered text into the matching
 * setter, and a branch end tag appends the object to the list. Tag names match without regard to
 * case, and unknown tags are ignored. The parser must run before getArrayList is called.
 */
package com.zentezo.xmlparser;

import com.zentezo.bean.BranchInfo;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SAXParsing extends DefaultHandler {
	ArrayList persons;
	/**
	 * True from a start tag until the next end tag. characters only buffers text while it is true.
	 */
	Boolean inElement;
	/**
	 * Holds the text collected since the most recent start tag.
	 */
	StringBuilder builder;
	String currentValue;
	
	/**
	 * Stays null until startDocument runs.
	 */
	ArrayList<BranchInfo> branchlist = null;
	/**
	 * The branch being filled. Field tags write into the most recently started branch, so they
	 * must appear after a branch start tag.
	 */
	BranchInfo branchinfo=null;
	
	public ArrayList<BranchInfo> getArrayList(){
		
		return branchlist;
		
	}
	
	@Override
	public void startDocument() throws SAXException {
		branchlist = new ArrayList<BranchInfo>();
	}
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		
		// Resetting here means an element's value holds only the text after its own start tag.
		inElement = true;
		currentValue = "";
		builder = new StringBuilder();
		
		// Tag names match without regard to case. SAX fills localName only when the parser is
		// namespace-aware, as OurOffice makes it.
		if(localName.equalsIgnoreCase("branch")){
			branchinfo = new BranchInfo();
		} 
		
	}
	
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		
		inElement = false;
	
		// For example, <Name>Main</Name> leads to setname("Main"), since the match ignores case.
		if(localName.toLowerCase().equals("branch")){
			branchlist.add(branchinfo);
		}
		else if(localName.toLowerCase().equals("id")){
			branchinfo.setId(builder.toString());
		}
		else if(localName.toLowerCase().equals("name")){
			branchinfo.setname(builder.toString());
		}
		else if(localName.toLowerCase().equals("latitude")){
			// A latitude tag with no text stores the empty string.
			String hold=builder.toString();
				if(hold.equals("") || hold==null){
					branchinfo.setlatitude("");
				}
				else{
					branchinfo.setlatitude(hold);
				}
			
		}
		else if(localName.toLowerCase().equals("longitude")){
			String hold = builder.toString();
			if(hold.equals("") || hold==null){
				branchinfo.setlongitude("");
			}
			else{
				branchinfo.setlongitude(hold);
			}
			
		}
		else if(localName.toLowerCase().equals("image")){
			branchinfo.setimage(builder.toString());
		}
		else if(localName.toLowerCase().equals("fax")){
			branchinfo.setfax(builder.toString());
		}
		else if(localName.toLowerCase().equals("telephone")){
			branchinfo.settelephone(builder.toString());
		}
		else if(localName.toLowerCase().equals("email")){
			branchinfo.setemail(builder.toString());
		}
		else if(localName.toLowerCase().equals("manager")){
			branchinfo.setmanager(builder.toString());
		}
		else if(localName.toLowerCase().equals("address1")){
			branchinfo.setaddress1(builder.toString());
		}
		else if(localName.toLowerCase().equals("address2")){
			branchinfo.setaddress2(builder.toString());
		}
		else if(localName.toLowerCase().equals("town")){
			branchinfo.settown(builder.toString());
		}
		else if(localName.toLowerCase().equals("county")){
			branchinfo.setcounty(builder.toString());
		}
		else if(localName.toLowerCase().equals("postcode")){
			branchinfo.setpostcode(builder.toString());
		}
		else if(localName.toLowerCase().equals("country")){
			branchinfo.setcountry(builder.toString());
		}
		
		else if(localName.toLowerCase().equals("radius")){
			branchinfo.setradius(builder.toString());
		}
		else if(localName.toLowerCase().equals("type")){
			branchinfo.setType(builder.toString());
		}
		
		
	}
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// Whitespace between an end tag and the next start tag arrives while inElement is false,
		// so it is dropped.
		if(inElement){
			String chunk = new String(ch, start, length);
			currentValue += chunk;
			// the parser may deliver an element's text in several chunks
			builder.append(chunk);
		}
	}
}
