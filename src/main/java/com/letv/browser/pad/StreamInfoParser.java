/*
 * SAX handler that copies the text of known elements into static video fields of Tab. startElement
 * records the current tag and counts gslb elements, characters routes the text by that tag, and
 * endElement clears the tag. The name, newurl, subgslb and second subgslb fields are appended to,
 * so their Tab values must be reset before parsing; the other fields are overwritten. Text of
 * subgslb and timeout goes to the first set of fields while at most one gslb has started, and to
 * the second set after that.
 */
package com.letv.browser.pad;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Copies the stream information of a parsed XML document into static fields of {@link Tab}.
 */
public class StreamInfoParser extends DefaultHandler
{
	/**
	 * Set on every start tag and cleared on every end tag, so only an element's own text is routed
	 * by it.
	 */
	private String currentTag = "";
	
	// counts the "gslb" elements seen so far
	private int gslbCount =0;
	
	private ExtractedString result=new ExtractedString();
	
	
	@Override
	public void startDocument()
	{
		// Only result is replaced per document; the Tab fields and gslbCount keep their values.
		result=new ExtractedString();
	}
	
	
	
	@Override
	public void endDocument()
	{
	}


	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
	{
		// Routing uses the local name, so the parser must report local names (be namespace-aware);
		// otherwise the name can be empty and no text matches.
		currentTag = localName; 
		
		// For example, a subgslb inside the second gslb element sees a count of 2, so its text
		// goes to secondSubGslb.
		if (localName.equals("gslb"))
			gslbCount++;
		
		super.startElement(uri, localName, qName, attributes);
	}


	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException 
	{
		// Clearing the tag means whitespace between elements, which follows an end tag, matches no
		// route.
		currentTag = "";
		super.endElement(uri, localName, qName);
	}


	@Override
	public void characters(char[] ch, int start, int length)
	{
		String tempStr = null;
		
		if (currentTag.equals("action"))
		{
			tempStr = new String(ch, start, length);
			Tab.videoAction = tempStr;
		}
		else if (currentTag.equals("mediaType"))
		{
			tempStr = new String(ch, start, length);
			Tab.videoMediaType = tempStr;
		}

		else if (currentTag.equals("name"))
		{
			tempStr = new String(ch, start, length);
			
			// Appended rather than assigned, because SAX may deliver one element's text in several
			// characters calls.
			Tab.videoName = Tab.videoName+tempStr;
		}
		else if (currentTag.equals("stream"))
		{
			tempStr = new String(ch, start, length);
			
			Tab.videoStream = tempStr;
		}
		else if (currentTag.equals("mmsid"))
		{
			tempStr = new String(ch, start, length);
			
			Tab.videoMmsid = tempStr;
		}
		else if (currentTag.equals("newurl"))
		{
			tempStr = new String(ch, start, length);
			
			Tab.videoNewUrl = Tab.videoNewUrl+tempStr;
		}
		else if (currentTag.equals("subgslb"))
		{
			tempStr = new String(ch, start, length);
			
			if (gslbCount<=1)
				Tab.subGslb = Tab.subGslb+tempStr;
			else
				Tab.secondSubGslb = Tab.secondSubGslb+tempStr;
		}
		else if (currentTag.equals("timeout"))
		{
			tempStr = new String(ch, start, length);
			
			// parseInt throws NumberFormatException on text that is not a bare integer, such as
			// padded whitespace, and that exception leaves the parser.
			if (gslbCount<=1)
				Tab.gslbTimeout = Integer.parseInt(tempStr);
			else
				Tab.secondGslbTimeout = Integer.parseInt(tempStr);
		}
		else if (currentTag.equals("total"))
		{
			tempStr = new String(ch, start, length);

			Tab.videoTotal = Integer.parseInt(tempStr);
		}
		else if (currentTag.equals("series"))
		{
			tempStr = new String(ch, start, length);
			Tab.videoSeries = Integer.parseInt(tempStr);
		}
		else if (currentTag.equals("duration"))
		{
			tempStr = new String(ch, start, length);
			Tab.videoDuration = tempStr;
		}
		else if (currentTag.equals("fileSize"))
		{
			tempStr = new String(ch, start, length);
			Tab.videoFileSize = tempStr;
		}
	}


	
}
