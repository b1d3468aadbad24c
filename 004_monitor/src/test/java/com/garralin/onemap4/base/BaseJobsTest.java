/*
 * Starts the full application on a random port. Over HTTP it checks that the licence check refuses
 * every path, mapped or not, with a FAILURE body and the not-licensed message. It then calls the
 * user controller bean directly, which passes no interceptor, and checks that an access_token
 * header is turned into the sign-in server's profile and roles, or into a failure message for an
 * unknown token.
 */
package com.garralin.onemap4.base;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static com.garralin.onemap4.TestRequests.withToken;

import com.alibaba.fastjson.JSONObject;
import com.garralin.onemap4.base.dto.DataResponse;
import com.garralin.onemap4.base.dto.SimpleRole;
import com.garralin.onemap4.base.dto.SysUserDTO;
import com.garralin.onemap4.share.controller.UserController;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;

/** The licence check on every request, and the user info of the UIS sign-in server. */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class BaseJobsTest {

    @Autowired
    private TestRestTemplate http;

    @Autowired
    private UserController userController;

    @Test
    void everyRequestIsRefusedWithoutLicence() {
        for (String path : new String[] {"/user/userInfo", "/no/such/path"}) {
            // The body is read as raw text and parsed, so the refusal is checked whatever type the
            // endpoint would normally return.
            JSONObject body = JSONObject.parseObject(http.getForObject(path, String.class));
            assertEquals("FAILURE", body.getString("status"));
            assertEquals("系统未授权，服务不可用", body.getString("message"));
        }
    }

    @Test
    void userInfoComesFromTheSignInServerByToken() {
        // A direct bean call makes no HTTP request, so the licence interceptor does not intervene.
        DataResponse<SysUserDTO> response = userController.queryUserInfo(withToken("token-lisi"));
        SysUserDTO user = response.getResult();
        assertEquals("OK", response.getStatus());
        assertEquals("u-lisi", user.getId());
        assertEquals("lisi", user.getUsername());
        assertEquals("李四", user.getAlisname());
        assertEquals(2, user.getRoles().size());
        // Roles come back as a set with no fixed order, so one is picked by id rather than by
        // position.
        assertEquals("审核员", user.getRoles().stream().filter(role -> "role-check".equals(role.getId()))
                .map(SimpleRole::getRolename).findFirst().orElse(null));
    }

    @Test
    void unknownTokenGivesAFailureMessage() {
        DataResponse<SysUserDTO> response = userController.queryUserInfo(withToken("no-such-token"));
        assertEquals("FAILURE", response.getStatus());
        // An unknown token yields only the failure status and message, with no user attached.
        assertNull(response.getResult());
        assertEquals("无效token或token已过期", response.getMessage());
    }
}
