/*
 * Parses an ad-info XML response held in a byte array with a SAX reader. AdParseHandler serves as
 * both the content handler and the error handler, and the handler's result is returned, cast to
 * the caller's type parameter. Null or empty input returns null without building a parser. Any
 * failure while building or running the parser is printed and then rethrown as
 * AdSAXDataParserException, which carries the raw response text.
 */
package com.cyvenor.tv.sdk.ad.parse.xml;

import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.network.error.NetworkException;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * 获取广告信息的xml解析类
 */
public class GetAdInfoSAXParser<Result> {
    public Result parser(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        InputSource is = new InputSource(new ByteArrayInputStream(bytes));

        SAXParserFactory factory = SAXParserFactory.newInstance();
        // AdParseHandler matches localName, which only a namespace-aware parser fills in.
        factory.setNamespaceAware(true);
        AdParseHandler handler = new AdParseHandler();
        try {
            SAXParser parser = factory.newSAXParser();
            XMLReader xmlReader = parser.getXMLReader();
            // ad responses need no external entities
            try {
                xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (SAXException ignored) {
                // the reader does not support these features
            }
            xmlReader.setContentHandler(handler);
            xmlReader.setErrorHandler(handler);
            xmlReader.parse(is);
        } catch (Exception e) {
            e.printStackTrace();
            // Decodes the bytes with the platform default charset, only so the exception can show
            // what the server sent.
            String mResponse = new String(bytes);
            throw new AdSAXDataParserException(e, mResponse);
        }
        // The cast is unchecked and erased, so a caller whose type parameter does not match the
        // handler's result type gets a ClassCastException where it uses the value, not here.
        return (Result) handler.getResult();
    }

    /**
     * NetworkException subtype that keeps the raw response so that toString can append it to the
     * usual message.
     */
    static class AdSAXDataParserException extends NetworkException {
        private String mResponse;

        AdSAXDataParserException(Throwable e, String resp) {
            super(e);
            mResponse = resp;
        }

        @Override
        public String toString() {
            String superStr = super.toString();
            // The ",resp:" suffix is added only when both the base string and the stored response
            // are non-empty.
            if (!StringUtils.isEmpty(superStr)
                    && !StringUtils.isEmpty(mResponse)) {
                superStr += ",resp:" + mResponse;
            }
            return superStr;
        }
    }

}
