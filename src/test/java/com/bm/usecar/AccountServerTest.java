package com.bm.usecar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.bm.usecar.bean.LoginBean;
import com.bm.usecar.bean.SimpleBean;
import com.bm.usecar.retrofit.BmService;
import com.bm.usecar.retrofit.ServiceFactory;
import com.bm.usecar.util.MD5ChangeUtile;

import org.junit.Test;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/** The account rules of the backend, through the app's own BmService calls against the stand-in. */
public class AccountServerTest extends AppTest {
    private final BmService api = ServiceFactory.getService();

    /** A form signed the way the app signs it (over all its keys). */
    private static Map<String, String> form(String... kv) {
        Map<String, String> m = new HashMap<>();
        String[] keys = new String[kv.length / 2];
        for (int i = 0; i < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
            keys[i / 2] = kv[i];
        }
        m.put("appSign", MD5ChangeUtile.getSginString(keys, m));
        return m;
    }

    private LoginBean login(String phone, String pwd, String device) throws IOException {
        return api.login(form("password", pwd, "username", phone, "deviceToken", "", "phoneToken", device, "appType", "1")).execute().body();
    }

    private String register(String phone, String pwd) throws IOException {
        return api.register(form("password", pwd, "username", phone)).execute().body().getData().getUserId();
    }

    @Test
    public void registeredUserLogsInChangesPasswordAndLogsInWithTheNewOne() throws IOException {
        String id = register("13911110001", "Old12345");
        assertEquals(id, login("13911110001", "Old12345", "dev").getData().getUserid());
        assertNotEquals(0, api.pwdChange(id, "wrong", "New12345").execute().body().getStatus());
        assertEquals(0, api.pwdChange(id, "Old12345", "New12345").execute().body().getStatus());
        assertNotEquals(0, login("13911110001", "Old12345", "dev").getStatus());
        assertEquals(0, login("13911110001", "New12345", "dev").getStatus());
    }

    @Test
    public void wrongPasswordAndTakenPhoneAreRefused() throws IOException {
        assertNotEquals(0, login("13800000002", "wrong", "dev").getStatus());
        assertNotEquals(0, api.register(form("password", "Abc12345", "username", "13800000002")).execute().body().getStatus());
    }

    @Test
    public void forgottenPasswordNeedsTheSmsCodeSentToThatPhone() throws IOException {
        register("13911110002", "Old12345");
        SimpleBean sent = api.getCode(form("type", "1", "mobile", "13911110002")).execute().body();
        String msgId = (String) sent.getData(), code = sent.getMsg().replaceAll("\\D", "");
        Map<String, String> reset = form("password", "New12345", "username", "13911110002", "msgId", msgId, "code", "000000".equals(code) ? "111111" : "000000");
        assertNotEquals(0, api.forgetPwd(reset).execute().body().getStatus());
        reset.put("code", code);
        assertEquals(0, api.forgetPwd(reset).execute().body().getStatus());
        assertEquals(0, login("13911110002", "New12345", "dev").getStatus());
    }

    @Test
    public void statusCheckLogsOutOnlyAfterAnotherDevicesLogin() throws IOException {
        register("13911110003", "Abc12345");
        String id = login("13911110003", "Abc12345", "phone-A").getData().getUserid();
        assertEquals(0, api.checkUserStatus(id, "phone-A").execute().body().getStatus());
        login("13911110003", "Abc12345", "phone-B");
        assertEquals(1, api.checkUserStatus(id, "phone-A").execute().body().getStatus());
        assertEquals(0, api.checkUserStatus(id, "phone-B").execute().body().getStatus());
    }
}
