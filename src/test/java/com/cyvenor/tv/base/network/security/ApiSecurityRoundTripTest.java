/*
 * Checks the API security layer against the stub server and on its own. The first test sets the
 * shared default model to each of nine request and response mode pairs, each on its own key
 * indices. It sends an EncryptRequest and checks the codec the server received and the valid
 * groups it answered. The second test builds an RSA answer by hand whose signature covers
 * different data, and expects decryption to mark it not enabled. The changed default model is
 * restored after each test.
 */
package com.cyvenor.tv.base.network.security;

import static com.cyvenor.tv.lib.network.StubServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.util.Base64;

import com.cyvenor.tv.base.network.NetworkResult;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.base.network.security.model.ApiSecurityModel;
import com.cyvenor.tv.base.network.security.model.EncryptInfoModel;
import com.cyvenor.tv.base.network.security.model.SecurityRequest;
import com.cyvenor.tv.base.network.security.strategy.RsaStrategy;
import com.cyvenor.tv.lib.network.StubServerRule;
import com.cyvenor.tv.lib.network.parameter.EncryptParameter;
import com.cyvenor.tv.lib.network.request.EncryptRequest;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Request;

@RunWith(RobolectricTestRunner.class)
public class ApiSecurityRoundTripTest {

    @Rule
    public final StubServerRule rule = new StubServerRule();
    /**
     * Entry 0 of a static list shared by every request, so changes to it outlast the test unless
     * restored.
     */
    private final ApiSecurityModel defaultModel = ApiSecurityManager.apiSecurityModels.get(0);
    /**
     * Read when the instance is built; JUnit builds one instance per test, so these hold the modes
     * in force before that test.
     */
    private final int requestMode = defaultModel.getRequestUseMode();
    private final int responseMode = defaultModel.getResponseUseMode();

    @After
    public void restoreDefaultModel() {
        defaultModel.setRequestUseMode(requestMode);
        defaultModel.setResponseUseMode(responseMode);
    }

    /** Every request mode with every response mode (RSA, AES+RSA, sign), each on another key group. */
    @Test
    public void eachCodecModeRoundTripsThroughTheServer() throws Exception {
        for (int request = 1; request <= 3; request++) {
            for (int response = 1; response <= 3; response++) {
                defaultModel.setRequestUseMode(request);
                defaultModel.setResponseUseMode(response);
                // Picks indices "00" to "09" from the two modes. For request 1 and response 2 the
                // encrypt index is (3+2)%10 = 5, "05", and the decrypt index is (1+6)%10 = 7,
                // "07".
                defaultModel.setEncryptIndex("0" + (request * 3 + response) % 10);
                defaultModel.setDecryptIndex("0" + (request + response * 3) % 10);
                final EncryptInfoModel[] answer = new EncryptInfoModel[1];
                new EncryptRequest(new TaskCallback<EncryptInfoModel>() {
                    @Override
                    public void onSuccess(NetworkResult<EncryptInfoModel> result) {
                        // An answer without data, or a failure, still fills answer[0], so await
                        // ends and the group check below fails instead of timing out.
                        answer[0] = result.getData() == null ? new EncryptInfoModel() : result.getData();
                    }

                    @Override
                    public void onFailure(RequestError error, String msg) {
                        answer[0] = new EncryptInfoModel();
                    }
                }, new EncryptParameter()).execute();
                await(() -> answer[0] != null);

                String mode = "request mode " + request + ", response mode " + response;
                Request sent = rule.find("/inott/start/encryptTalk");
                // Concatenates strings rather than adding numbers: request mode, "1", encrypt
                // index digit, response mode, "1", decrypt index digit. For request 1 and response
                // 2 the codec is "115217".
                assertEquals(mode, "" + request + 1 + (request * 3 + response) % 10 + response + 1
                        + (request + response * 3) % 10, sent.param("codec"));
                assertEquals(mode, "SHARP", sent.param("channel_code"));
                assertEquals(mode, "00,01,02,03,04,05,06,07,08,09", answer[0].getValidGroup());
            }
        }
    }

    /** An RSA-mode answer whose data is not what its signature covers is not taken as valid. */
    @Test
    public void anRsaAnswerWhoseSignatureDoesNotMatchItsDataIsRefused() {
        // A fresh model, not the shared default, with index "03" for both keys.
        ApiSecurityModel model = new ApiSecurityModel();
        model.setEncryptIndex("03");
        model.setDecryptIndex("03");
        // The signature covers validGroup "00", but the packed data says "01".
        byte[] sign = CryptoUtils.rsaSign("{\"validGroup\":\"00\"}", CryptoUtils.getPrivateKey(model));
        byte[] data = "{\"validGroup\":\"01\"}".getBytes();
        // The packet has three header bytes, then the signature, then the data. Byte 0 stays zero,
        // and bytes 1 and 2 hold the signature's length, low byte first.
        byte[] pack = new byte[3 + sign.length + data.length];
        pack[1] = (byte) sign.length;
        pack[2] = (byte) (sign.length >>> 8);
        System.arraycopy(sign, 0, pack, 3, sign.length);
        System.arraycopy(data, 0, pack, 3 + sign.length, data.length);
        SecurityRequest answer = new SecurityRequest(null, Base64.encodeToString(pack, Base64.DEFAULT), null);
        assertFalse(RsaStrategy.getInstance().decrypt(model, answer).isEnabled());
    }
}
