/*
 * Sends requests through an OkHttpClient in which DecryptInterceptor runs ahead of a last
 * interceptor that builds the response from the given path, content type and body. Each test then
 * checks what the decrypting layer did to that body. The static faceUnityBytesKey is cleared
 * before every test, because one test expects it to be set only by the other/xx path.
 */
package com.welvivel.zidan.tool.encryption;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.IOException;

import org.junit.Before;
import org.junit.Test;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** Responses as the server sends them (hex of AES/ECB with KEY, text/plain), and the ones it sends plain. */
public class DecryptInterceptorTest {

    // openssl enc -aes-128-ecb -K hex("zidanlive2023key") of {"stat":200,"msg":"ok"}
    private static final String OK_HEX = "65B7ED9B88979E5BC8D5DD9A2D902E1998D2720ADF21808EE73FBD80254EDCE7";
    // ... of {"stat":200,"key":"0A1BFF"}
    private static final String KEY_HEX = "55D941240BA2A2FDA936F28EE2B012AD76C4C25FAAFD8899DE7D55F878674BDC";

    @Before
    public void clearKey() {
        // The key is static and outlives a single test, so clearing it keeps the null assertions
        // independent of test order.
        DecryptInterceptor.faceUnityBytesKey = null;
    }

    /** Sends a request through the interceptor to a stand-in server answering with this body. */
    private static Response call(String path, String contentType, String body) throws IOException {
        // Interceptors run in the order added: DecryptInterceptor receives the response of the
        // second one, which never calls proceed and answers 200 by itself, so no network is used.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new DecryptInterceptor())
                .addInterceptor(chain -> new Response.Builder().request(chain.request())
                        .protocol(Protocol.HTTP_1_1).code(200).message("OK")
                        .body(ResponseBody.create(MediaType.parse(contentType), body)).build())
                .build();
        return client.newCall(new Request.Builder().url("http://localhost/" + path).build()).execute();
    }

    @Test
    public void decryptsAHexBodyIntoJson() throws IOException {
        // The trailing newline is part of the input, so the hex handling has to tolerate it.
        Response response = call("index/sync", "text/plain; charset=utf-8", OK_HEX + "\n");
        // A decrypted body is relabelled as JSON rather than left as text/plain.
        assertEquals("application/json; charset=utf-8", response.body().contentType().toString());
        assertEquals("{\"stat\":200,\"msg\":\"ok\"}", response.body().string());
        // HexUtil round trip: lowercase input comes back uppercase, so 00ff10 gives 00FF10.
        assertEquals("00FF10", HexUtil.parseByte2HexStr(HexUtil.parseHexStr2Byte("00ff10")));
    }

    @Test
    public void passesPlainJsonAndOtherBodiesUnchanged() throws IOException {
        // JSON with a leading space, text that is not hex, and a text/html body must each come
        // back unchanged.
        assertEquals(" [1,2]", call("dynamic", "text/plain", " [1,2]").body().string());
        assertEquals("not hex", call("dynamic", "text/plain", "not hex").body().string());
        assertEquals(OK_HEX, call("other/privacy", "text/html", OK_HEX).body().string());
    }

    @Test
    public void takesTheFaceunityKeyOnlyFromOtherXx() throws IOException {
        // A key-bearing body on another path leaves the key unset, and on other/xx a body without
        // a key field leaves it unset too; only the third call sets it.
        call("index/sync", "text/plain", KEY_HEX).body().string();
        assertNull(DecryptInterceptor.faceUnityBytesKey);
        call("other/xx", "text/plain", OK_HEX).body().string();
        assertNull(DecryptInterceptor.faceUnityBytesKey);
        call("other/xx", "text/plain", KEY_HEX).body().string();
        // The key text from the decrypted JSON is stored as parsed bytes, so 0A1BFF becomes three
        // bytes.
        assertArrayEquals(new byte[] {0x0A, 0x1B, (byte) 0xFF}, DecryptInterceptor.faceUnityBytesKey);
    }
}
