package com.au.solvevex.parser;

import android.util.Xml;

import com.au.solvevex.beans.ProductsList;
import com.au.solvevex.common.Common;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;

/*p_Check_Status permits to parse the subscription status response sent by 
 * the web service, including the list of products.*/


public class p_Check_Status {

    private String xmlResponse;
    private ProductsList productsList;

    /*p_Check_Status is the constructor. 
     *Parameter desc: text is the response sent by the web service. 
     */
    public p_Check_Status(String text) {
        this.xmlResponse = text;
    }

    /*Get_APP_Expired permit to parse all the tags in the XML response 
     *and set values with the objects productsList*/
    public ProductsList Get_APP_Expired() {
        // productsList is created only by IsSubscriptionExpired. If that tag is absent the result
        // is null, even though Common.productsList may already have been changed.
        try {
            XmlPullParser xmlPullParserFactory = Xml.newPullParser();
            xmlPullParserFactory.setInput(new StringReader(xmlResponse
                    .toString()));
            int event = xmlPullParserFactory.getEventType();
            productsList = null;

            while (event != XmlPullParser.END_DOCUMENT) {

                switch (event) {
                    case XmlPullParser.START_DOCUMENT:
                        break;

                    case XmlPullParser.START_TAG:
                        if ("IsSubscriptionExpired".equals(xmlPullParserFactory.getName())) {
                            productsList = new ProductsList();
                            // This text is kept raw, without Html.fromHtml decoding.
                            productsList.setCheckStatus(xmlPullParserFactory.nextText());
                        } else if ("Products".equals(xmlPullParserFactory
                                .getName())) {
                            // The shared list is cleared only when a Products element appears.
                            // Otherwise new string values are appended after the entries left by
                            // earlier parses.
                            Common.productsList.clear();
                        } else if ("string".equals(xmlPullParserFactory
                                .getName())) {
                            // Every element named string is added, wherever it sits in the
                            // document.
                            Common.productsList.add(xmlPullParserFactory.nextText());
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        if ("ChildMaster".equals(xmlPullParserFactory.getName())) {
                        }

                        break;

                    default:
                        break;

                }

                event = xmlPullParserFactory.next();

            }
        } catch (Exception e) {

        }
        return productsList;
    }
}
