/*
 * Feeds small indented XML documents through StreamInfoParser with a namespace-aware SAX parser
 * and checks the static fields of Tab that the handler fills. The indentation between elements
 * reaches the handler as whitespace character data, which must not break number parsing and must
 * not end up in the text fields.
 */
package com.letv.browser.pad;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.xml.sax.InputSource;

/** The stream information of an indented document, as a server formats it. */
public class StreamInfoParserTest {

    private static void parse(String xml) throws Exception {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        factory.newSAXParser().parse(new InputSource(new StringReader(xml)), new StreamInfoParser());
    }

    @Test
    public void numbersFollowedByIndentationAreRead() throws Exception {
        parse("<video>\n  <total>3</total>\n  <series>2</series>\n"
                + "  <gslb>\n    <timeout>15</timeout>\n  </gslb>\n</video>\n");
        assertEquals(3, Tab.videoTotal);
        assertEquals(2, Tab.videoSeries);
        assertEquals(15, Tab.gslbTimeout);
    }

    @Test
    public void indentationIsKeptOutOfTheTexts() throws Exception {
        // These fields are static, so they are cleared first and cannot keep values from an
        // earlier parse.
        Tab.videoName = "";
        Tab.subGslb = "";
        parse("<video>\n  <name>Clip</name>\n  <gslb>\n    <subgslb>http://g.example/1</subgslb>\n  </gslb>\n"
                + "  <stream>hd</stream>\n</video>\n");
        assertEquals("Clip", Tab.videoName);
        assertEquals("http://g.example/1", Tab.subGslb);
        assertEquals("hd", Tab.videoStream);
    }
}
