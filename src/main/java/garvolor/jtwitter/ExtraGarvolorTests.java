/*
 * Round-trips the test Twitter client and the Twitter object through the XStream binary string
 * form. The test passes as long as nothing throws, because the copies are never compared.
 */
package garvolor.jtwitter;

import java.io.IOException;

import garvolor.utils.io.XStreamBinaryConverter;

public class ExtraGarvolorTests {
	public void testSerialisation() throws IOException {
			Twitter tt = TwitterTest.newTestTwitter();
			Twitter.IHttpClient client = tt.getHttpClient();
			XStreamBinaryConverter conv = new XStreamBinaryConverter();
			String s = conv.toString(client);
			Twitter.IHttpClient clientCopy = (Twitter.IHttpClient) conv.fromString(s);
			
			s = conv.toString(tt);
			Twitter twitter = (Twitter) conv.fromString(s);
		}
}
