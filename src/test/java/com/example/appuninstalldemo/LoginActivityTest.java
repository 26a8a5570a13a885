/*
 * Checks the login flow through the shared login helper, which these tests expect to return the
 * next screen's intent on success and null on failure. Seeded credentials open the main screen and
 * set the global login state, while failed logins leave a toast instead.
 */
package com.example.appuninstalldemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.zenvitor.Dto.Public;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTestBase {

	@Test
	public void seedUserLogsInAndMainScreenOpens() throws Exception {
		Intent next = login("13800000000", "123456");
		assertEquals(MainActivity_Main.class.getName(), next.getComponent().getClassName());
		assertEquals("1", Public.login_dto.getData().getUid());
		assertEquals("1", Public.data_child.getChild_id());
	}

	@Test
	public void wrongPasswordOrNoReplyShowsAMessage() throws Exception {
		assertNull(login("13800000000", "000000"));
		assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
		// With the server stopped, the same valid credentials get no reply at all, so the network
		// toast and the empty login state follow.
		server.stop();
		assertNull(login("13800000000", "123456"));
		assertEquals("请检查网络 ", ShadowToast.getTextOfLatestToast());
		assertNull(Public.login_dto);
	}

	@Test
	public void emptyFieldSendsNothing() throws Exception {
		assertNull(login("13800000000", ""));
		assertEquals("请输入手机号和密码", ShadowToast.getTextOfLatestToast());
	}
}
