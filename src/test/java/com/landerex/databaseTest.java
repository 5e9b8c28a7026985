/*
 * Checks the code-to-fine lookup against entries served by the local sites server, which setUp
 * starts before each test.
 */
package com.landerex;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * 违法代码 -> 罚款与记分（database.getdm -> http.getdm -> 违法代码服务）
 */
@RunWith(RobolectricTestRunner.class)
public class databaseTest {

	@Before
	public void setUp() throws Exception {
		sites.start();
	}

	@Test
	public void getdm() {
		wfdm d = (new database()).getdm("1345");
		assertEquals("200", d.fk);
		assertEquals("3", d.jf);
		d = (new database()).getdm("1625");
		assertEquals("200", d.fk);
		assertEquals("6", d.jf);
		// An unknown code leaves both fields at "", the defaults getdm keeps when the reply does
		// not split into exactly two parts.
		d = (new database()).getdm("9999");
		assertEquals("", d.fk);
		assertEquals("", d.jf);
	}
}
