/*
 * Checks the network rules without a server: NetworkEncodeUtil's encode and decode in both data
 * orders and what they reject, the headers and body a WABusinessRequest builds from its setters,
 * how processHeaders reads the session timeout header, and the code each Volley error becomes for
 * business and pre-login requests alike.
 */
package com.android.volley.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static wa.android.common.network.NetworkEncodeUtil.decode;
import static wa.android.common.network.NetworkEncodeUtil.encode;
import static wa.android.common.network.NetworkEncodeUtil.DataProcessOrder.COMPRESS_FIRST;
import static wa.android.common.network.NetworkEncodeUtil.DataProcessOrder.ENCRYPT_FIRST;

import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import wa.android.TestSupport;
import wa.android.common.App;
import wa.android.common.network.NetworkEncodeUtil.DataProcessOrder;
import wa.android.common.network.WAReqActionVO;
import wa.android.common.network.WARequestVO;
import wa.android.common.utils.PreferencesUtil;

/** The codec, the header rules and the error codes. */
@RunWith(RobolectricTestRunner.class)
public class NetworkRulesTest {

	/**
	 * Repeated 20 times, with multibyte characters, and containing "wacomponents" so output that
	 * is still plain text can be spotted.
	 */
	static final byte[] DATA = "{\"wacomponents\":\"数据 data 数据\"}".repeat(20)
			.getBytes(StandardCharsets.UTF_8);

	/**
	 * True when the bytes start with the gzip magic number 1f 8b; masking with 0xff compares them
	 * as unsigned values.
	 */
	static boolean gzip(byte[] b) {
		return (b[0] & 0xff) == 0x1f && (b[1] & 0xff) == 0x8b;
	}

	@Test
	public void codecRoundTripsInBothOrders() {
		// Runs all four encrypt and compress combinations in each order: bit 0 of flags turns on
		// encryption and bit 1 compression, so flags 3 means both.
		for (DataProcessOrder order : DataProcessOrder.values()) {
			for (int flags = 0; flags < 4; flags++) {
				boolean encrypt = (flags & 1) != 0, compress = (flags & 2) != 0;
				// Encryption type 1 throughout; type 2 is rejected in the next test.
				byte[] coded = encode(DATA, encrypt, 1, compress, order);
				assertArrayEquals(order + " " + flags, DATA, decode(coded, encrypt, 1, compress, order));
				// Only flags 0 leaves the text readable; any encryption or compression hides the
				// marker.
				assertEquals(flags == 0, new String(coded, StandardCharsets.UTF_8).contains("wacomponents"));
			}
		}
		// encrypt first: gzip is the outer layer; compress first: cipher text is
		assertTrue(gzip(encode(DATA, true, 1, true, ENCRYPT_FIRST)));
		assertFalse(gzip(encode(DATA, true, 1, true, COMPRESS_FIRST)));
	}

	@Test
	public void codecGivesNullForWhatItCannotUndo() {
		// For each input it cannot undo, decode returns null rather than throwing.
		assertNull("not gzip", decode(DATA, false, 1, true, ENCRYPT_FIRST));
		assertNull("not cipher text", decode(DATA, true, 1, false, ENCRYPT_FIRST));
		assertNull("bad padding", decode(new byte[32], true, 1, false, ENCRYPT_FIRST));
		// Decoding in the other order fails, so both sides must agree on comencorder.
		assertNull("other order", decode(encode(DATA, true, 1, true, ENCRYPT_FIRST), true, 1, true, COMPRESS_FIRST));
		// An unknown encryption type fails in both directions.
		assertNull("unknown type", encode(DATA, true, 2, false, ENCRYPT_FIRST));
		assertNull("unknown type", decode(encode(DATA, true, 1, false, ENCRYPT_FIRST), true, 2, false, ENCRYPT_FIRST));
	}

	@Test
	public void headersFollowTheirSettersAndOnlySessiontimoutCounts() throws Exception {
		TestSupport.reset();
		App app = (App) RuntimeEnvironment.getApplication();
		// A saved session that the request body below must carry.
		PreferencesUtil.writePreference(app, "SESSION_ID", "{\"sessionid\":\"s1\"}");
		// A VO with no listener, since only the request's headers and body are read.
		WARequestVO vo = new WARequestVO(null);
		WAReqActionVO action = WAReqActionVO.createCommonActionVO("getVisitTaskCompleteRate");
		action.addPar("paramitemlist", List.of(Map.of("paramid", "os")));
		vo.addWAActionVO("WA00049", action);
		WABusinessRequest request = new WABusinessRequest("http://x/", vo, app.getNetworkController());
		Map<String, String> headers = request.getHeaders();
		// Defaults: encryption on, compression off, type 1, encrypt first.
		assertEquals("Y N 1 ENCRYPT_FIRST", headers.get("encryption") + " " + headers.get("compress") + " "
				+ headers.get("encryptiontype") + " " + headers.get("comencorder"));

		// The setters change the map getHeaders already returned, so the later reads see N, Y and
		// COMPRESS_FIRST.
		request.setEncrypt(false);
		request.setCompress(true);
		request.setDpOrder(COMPRESS_FIRST);
		assertEquals("N Y COMPRESS_FIRST", headers.get("encryption") + " " + headers.get("compress") + " "
				+ headers.get("comencorder"));
		// the body is coded as the headers say, and carries the saved session
		JSONObject body = new JSONObject(new String(decode(request.getBody(), false, 1, true, COMPRESS_FIRST),
				StandardCharsets.UTF_8)).getJSONObject("wacomponents");
		assertEquals("s1", body.getJSONObject("session").getString("sessionid"));
		// The body nests as wacomponents, then the wacomponent array, then actions with its action
		// array, then paramstags holding paramitemlist.
		JSONObject sent = body.getJSONArray("wacomponent").getJSONObject(0);
		assertEquals("WA00049", sent.getString("componentid"));
		JSONObject act = sent.getJSONObject("actions").getJSONArray("action").getJSONObject(0);
		assertEquals("getVisitTaskCompleteRate", act.getString("actiontype"));
		assertEquals("os", act.getJSONObject("paramstags").getJSONArray("paramitemlist")
				.getJSONObject(0).getString("paramid"));

		// The header name matches regardless of case and is spelled sessiontimout; processHeaders
		// returns true for N and false for Y.
		assertTrue(request.processHeaders(Collections.singletonMap("Sessiontimout", "N")));
		assertFalse(request.processHeaders(Collections.singletonMap("sessiontimout", "Y")));
	}

	@Test
	public void errorsMapToCodesForBothRequestKinds() {
		TestSupport.reset();
		App app = (App) RuntimeEnvironment.getApplication();
		// Timeout, no connection, server error, parse error and any other VolleyError map, in that
		// order, to 10000, 9999, 8888, -10 and -10.
		VolleyError[] errors = { new TimeoutError(), new NoConnectionError(), new ServerError(),
				new ParseError(), new VolleyError() };
		int[] codes = { 10000, 9999, 8888, -10, -10 };
		for (int i = 0; i < errors.length; i++) {
			// A WABusinessRequest and a WAPreLoginRequest get the same error and must pass the
			// same code to their listeners.
			NetworkLayerTest.Rec business = new NetworkLayerTest.Rec();
			new WABusinessRequest("http://x/", new WARequestVO(business), app.getNetworkController())
					.onErrorResponse(errors[i]);
			NetworkLayerTest.Rec pre = new NetworkLayerTest.Rec();
			new WAPreLoginRequest("http://x/", new WARequestVO(pre)).onErrorResponse(errors[i]);
			// Joining both codes into one string lets one assert report them together.
			assertEquals(codes[i] + " " + codes[i], business.failed + " " + pre.failed);
		}
	}
}
