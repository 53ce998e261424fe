/*
 * Starting the activity from the manifest must set App.instance, point the server config at the
 * startup path, inflate the three containers and read the channel from metadata.
 */
package com.wf.mm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.example.app.R;

import org.junit.Test;

import app.net2.ServerConfig;
import testsupport.AppTestBase;

public class AppStartTest extends AppTestBase {

    @Test
    public void startsFromTheManifest() {
        AppActivity activity = startActivity();

        assertSame(activity.getApplication(), App.instance);
        assertEquals("/app/startup", ServerConfig.getInstance().getApiUrl());
        assertNotNull(activity.findViewById(R.id.root_container));
        assertNotNull(activity.findViewById(R.id.ad_container));
        assertNotNull(activity.findViewById(R.id.reward_container));
        assertEquals("google", AppCocosActivity.getMetaChannel(activity));
    }
}
