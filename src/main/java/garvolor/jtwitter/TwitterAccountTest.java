/*
 * Checks account calls both with valid test credentials and with made-up OAuth credentials.
 */
package garvolor.jtwitter;

import org.junit.Assert;
import org.junit.Test;

public class TwitterAccountTest {

	@Test
	public void testVerifyCredentials() {
		Twitter jtwit = TwitterTest.newTestTwitter();
		TwitterAccount ta = new TwitterAccount(jtwit);
		Twitter.User testUser = ta.verifyCredentials();
		
		assert testUser != null;
		
		try {
			// Dummy consumer and token values must make verifyCredentials throw E401; reaching
			// Assert.fail means no error was raised.
			Twitter.IHttpClient client = new OAuthSignpostClient("a", "b", "c", "d");
			Twitter jtwitBadCreds = new Twitter(null, client);
			
			TwitterAccount taBadCreds = new TwitterAccount(jtwitBadCreds);
			taBadCreds.verifyCredentials();
			
			//should have thrown
			Assert.fail();
		} catch (TwitterException.E401 e) {
			// all is well
		}
		
	}
	@Test
	public void testGetAccessLevel() {
		Twitter jtwit = TwitterTest.newTestTwitter();
		
		TwitterAccount ta = new TwitterAccount(jtwit);
		TwitterAccount.KAccessLevel al = ta.getAccessLevel();
		System.out.print(al);
		
		// now with bad creds
		Twitter.IHttpClient client = new OAuthSignpostClient("a", "b", "c", "d");
		Twitter jtwitBadCreds = new Twitter(null, client);
		
		TwitterAccount taBadCreds = new TwitterAccount(jtwitBadCreds);
		// Unlike verifyCredentials, getAccessLevel must return without throwing even when the
		// credentials are rejected.
		taBadCreds.getAccessLevel(); // no ex
	}
}
