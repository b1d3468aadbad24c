/*
 * Test helpers that build mock requests and catalog or node DTOs, and create directory records by
 * calling the controllers' add methods directly instead of going through HTTP dispatch. Each add
 * call carries a fresh admin-token request, and its result is unwrapped by TestRequests.ok and
 * cast to String. bound() also stores the request in RequestContextHolder's thread-local slot,
 * which stays set on that thread until something resets it.
 */
package com.garralin.onemap4.share;

import static com.garralin.onemap4.TestRequests.ok;
import static com.garralin.onemap4.TestRequests.withToken;

import com.garralin.onemap4.share.controller.RestServiceCatalogController;
import com.garralin.onemap4.share.controller.RestServiceCatalogNodeController;
import com.garralin.onemap4.share.dto.RestServiceCatalogDTO;
import com.garralin.onemap4.share.dto.RestServiceCatalogNodeDTO;

import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/** Requests and records of the service directory tests, made through the controllers. */
final class ShareRequests {

    static MockHttpServletRequest admin() {
        return withToken("token-admin");
    }

    /** a request bound to the thread as the dispatcher binds it (some services read it there) */
    static MockHttpServletRequest bound(String token) {
        MockHttpServletRequest request = withToken(token);
        // Without this binding, services that look up the current request through
        // RequestContextHolder find none when the controller is called outside a dispatcher.
        RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request));
        return request;
    }

    static RestServiceCatalogDTO catalogDto(String id, int type, String name) {
        RestServiceCatalogDTO dto = new RestServiceCatalogDTO();
        dto.setId(id);
        dto.setType(type);
        dto.setName(name);
        return dto;
    }

    static String catalog(RestServiceCatalogController catalogs, int type, String name) {
        // The id is passed as null because the catalog is being created; the cast throws
        // ClassCastException if ok returns anything other than a String.
        return (String) ok(catalogs.add(admin(), catalogDto(null, type, name)));
    }

    static RestServiceCatalogNodeDTO nodeDto(String catalogId, String pid, int type, String name, String serviceId) {
        RestServiceCatalogNodeDTO dto = new RestServiceCatalogNodeDTO();
        dto.setCatalogId(catalogId);
        dto.setPid(pid);
        dto.setType(type);
        dto.setName(name);
        dto.setServiceId(serviceId);
        return dto;
    }

    static String node(RestServiceCatalogNodeController nodes, String catalogId, String pid, int type, String name, String serviceId) {
        // Same pattern as catalog(): the node is created as admin and the unwrapped result must be
        // a String.
        return (String) ok(nodes.add(admin(), nodeDto(catalogId, pid, type, name, serviceId)));
    }
}
