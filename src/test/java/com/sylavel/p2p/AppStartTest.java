/*
 * Checks that the application singleton is set at start and that the base URL begins as the first
 * default server. It then checks that a stored server choice takes effect when onCreate runs
 * again.
 */
package com.sylavel.p2p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.sylavel.p2p.storage.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void applicationStartsAndBaseUrlFollowsTheServerSetting() {
		SylavelApplication app = (SylavelApplication) RuntimeEnvironment.getApplication();
		assertSame(app, SylavelApplication.getInstance());
		assertEquals(AppConfig.getDefaultServers().get(0).getServerUrl(), AppConfig.baseUrl);
		assertTrue(AppConfig.baseUrl.startsWith("http://127.0.0.1:"));

		// ServerSettingActivity stores the chosen server, then the app restarts
		new PreferenceStore(app).saveServerString("app_server_using", "http://127.0.0.1:9999/app");
		// Calling onCreate directly re-reads the stored setting the way a restart would.
		app.onCreate();
		assertEquals("http://127.0.0.1:9999/app", AppConfig.baseUrl);
		assertEquals("http://127.0.0.1:9999", AppConfig.webHost);
		assertEquals("http://127.0.0.1:9999/node_app/2", AppConfig.buildUrl("/node_app/2"));
	}
}
