/*
 * Defines the XMPP IQ that asks for the GIS configuration, together with a provider that reads the
 * reply's "moc" items into a Gis_Cfg. Only the first item is used, and the request itself is an
 * empty query element.
 */
package com.syvivel.xmpplib;

import com.syvivel.xmpplib.util.Tree2IqData;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Gis Configure request
 */
public class Gis_CfgIQ extends IQ {

	public Gis_Cfg gis_cfg;

	public static final String ELEMENT = "query";
	public static final String NAMESPACE = "http://td-tech/nmr/moc";


	public Gis_CfgIQ() {
		super(ELEMENT, NAMESPACE);
		this.gis_cfg = new Gis_Cfg();
	}

    /**
     * Adds no child content; the element is closed right after its attributes, which leaves an
     * empty query.
     */
    @Override
    public IQ.IQChildElementXmlStringBuilder getIQChildElementBuilder(IQ.IQChildElementXmlStringBuilder xml)                                   {
        xml.rightAngleBracket();
        return xml;
    }

    /**
	 * Parses the GIS configuration from the first "moc" item.
	 */
	public static class Provider extends IQProvider<Gis_CfgIQ> {
        @Override
        public Gis_CfgIQ parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException {
            Gis_CfgIQ iq = new Gis_CfgIQ();
            Tree2IqData tree = new Tree2IqData("moc", "mocitem");
            List<Map<String, String>> data = tree.parse(parser, initialDepth);
            // An empty reply keeps the default Gis_Cfg made by the constructor, with a null ISDN
            // and zero values.
            if (!data.isEmpty())
                iq.gis_cfg = Gis_Cfg.fromStringMap( data.get(0));
            return iq;
        }
	}
}
