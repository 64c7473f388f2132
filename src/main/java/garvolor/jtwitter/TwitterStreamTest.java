/*
 * Opens a stream with the test account, waits five seconds, prints any buffered JSON messages,
 * then closes it.
 */
package garvolor.jtwitter;

import org.junit.Test;

public class TwitterStreamTest {
	
	@Test
	public void testConnect() throws InterruptedException {
		
		new TwitterTest();
		Twitter jtwit = TwitterTest.newTestTwitter();
		
		TwitterStream ts = new TwitterStream(jtwit.getHttpClient());
		ts.connect();
		Thread.sleep(5000);
		System.out.println(ts.readThread.popJsons());
		ts.close();
	}
}
