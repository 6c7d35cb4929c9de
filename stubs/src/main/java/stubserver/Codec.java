package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The server's half of the app's request/response codec (base/network/security): a request whose
 * parameters carry "codec" is decoded before the route sees it, and the data of a successful answer
 * is encoded for the app the same way. codec = requestMode "1" encryptGroup responseMode "1"
 * decryptGroup; modes 1 = RSA-signed payload, 2 = RSA-wrapped AES key + AES data, 3 = SHA-1 sign.
 * The key groups "00".."09" are the test keys of the app's SecretKeyRegistry.
 */
final class Codec {

    /** Per group: the RSA private key (PKCS#8, base64) and the sign key. */
    private static final String[][] KEYS = {
        {"MIICdgIBADANBgkqhkiG9w0BAQEFAASCAmAwggJcAgEAAoGBAMBu8H6g8cldXidStDgkWCKwrKMlYzFiu39hoIACAJ/foOX6rm4CbAK8d9U7rkrlGb07X8W3wKJC3USvzqdbcUjk/OlE6aBAQadv3wFGzNykqXkzonxjqCaFxXG1FTrGkHnR69peCz7lGZreX1/29N8KoiZcsGqyjtcmooA3bYFNAgMBAAECgYBC0mNNvYqob3Uh94ygUDKQvUP9lR6ISC4ushJ/UPKxkYC4S5/lkI68NoDwOTyxQjP5a5Q6vq+0SL64OspqgAzqdcj/6RQl77cStSp5kG4g2JKRjblMU5x8NCo90cImhbrChzqjF51nP7kiO6YJI0FMEcqTBD9M5JoJ19Plq4paCwJBAMmSyDfGTX4+l2kq+wRhj00SIKfefBD5PQd6TwImdysk5IBPDNsio+9YHgw7aVZuR2W9Fbga1MtslH30lHN/o2sCQQD0ZGDvCO7PyrvhdKIu9jagyiaXYFWO1vAwwSY+DjUmj+L7dyvPKQez+QZKzN6/aST0G+DMEJvthih4/2RjtdQnAkB57wymkJJ396zntVQ7BjkFSh3u7irmqZ49U8NPba1Qr/R5mVgRhxbbxdYHWDkUS4ltBcCJqdFnbLs2pijW5TMZAkAJOr06acDzEfn0cr4pPd0kR14bu2Sfx1g8zx6Nm2XAdhChZIfABBGpZ08ohgIngmYF3gOoUTxCRR3ELAjzhwtjAkEAsI3kw0PyZYtZsH0PGvJIaD/9eM+xkF9D23TgB2dYQPUk04IoGkljACZvfyIxp4pbCIr64B+gGZO6Oj5Vp6/RgA==",
                "7b26c92269db44fc1580fe1be4cbe70c"},
        {"MIICdgIBADANBgkqhkiG9w0BAQEFAASCAmAwggJcAgEAAoGBANFVwnjh/V69Q4zNLEw+f1WemutxXqyZyqaJj64kUaMARcUbYhkw2jiiGwnMT8X9fWzm/6WD9TCEzpwqUpiENa5DjZNjieG9vfM9WAIP/cQpLsNhM8+0VOz8QgvWUEOm5o43kRzTibK8Obq/zAm1CYPTjlygbsIG/1uozjNarlQlAgMBAAECgYAZtN5c2eOzbqqM7+Uwt7wLV57Oqu1lZL1uFhZ+3BbqXW4z9ljlnwotSjrnyR9CwQ5WAUgDm2DQxH5azxe1gwbUVrlRanwAEOHx+pmGiSYpc6umIpVykPkdrTNovejEas1gOTymT3qZ5ffe2htR9+6rowk576Shlyz63RwaIs9aAQJBAOwYKIWvIuE2+/Tkg9xuuU1imgprHJMuEJtDnR8zQwjeyQHN+pnhJ2JYr2cOu/74RYux29i6g7DT1/WLduBMMOkCQQDi/AeASmDONnYe3Ey/n8FB7veEustazNH/wCbpc3MERYLWLgbdgpWDDCbEUAFECwW7vxSZ8clpji9nNMOjTmPdAkEAm59k/pGt/SQgOpFydZeqn17SSPHHuSBRI/cSl6FTm4I2nvDmMg5exo3MuLLWqr9+IBHR528yJRnOrXULm9e9GQJAPsIAMPBfo6RbNF0kuzaocFpqBUDASPKofVXbbGCHRH8TlbRUIZqhTAJoFY8pSm7hvu8t+wJm9dBiOt7T2Ksr4QJAceCwLyDZ2Yko39vVyTtpctBBtqCadm4xwdaKlWhQDxwVAWNqp/1eVptHMY8TeEbHklbaHEyyZg3WwhoFBQ99yw==",
                "c451130255308085a570f74b349289a4"},
        {"MIICdgIBADANBgkqhkiG9w0BAQEFAASCAmAwggJcAgEAAoGBAKVqWLzDRBIWZGmUjzcVQUDkpkkMqxlmLJMbD76mZwyXbvek+e5VVKUhRtCbPIkHtUEfFovPULIujeGTb/7SgjundGt0oAXGyCUzHHVqSLqzi4+UnD8wz2RLv4b7msfDzze+bW6QIMC0B/LpFhiHFarkya9y/RnjvzaagwKTs3SvAgMBAAECgYBABXIE1PqCmaIRbwsjAZn42MY3Ha0XLoFwChhE7LiTmgS72mFVSjdxlfiHgp2iV5ZidvrN79ZGsFf/h4XgNW9rrqpV2j2EMVaKYP0PM8waj7nVJp00x0+loukKUwk7R1/CEufThnt/6jFwn0lfB6J2xCJEYY1cfB2meAThWjkcMQJBAPvyL2PgnUUKJDCf20+c9mLIbpf9N8nXsjH9bEylvvs+4N5fk+cxlA83KH2XzDg6mTyq0+UFWE4rzu9yPEoOQxcCQQCoE7maIAVRVy7TMsCMbA72YOsl6q3vjqG8HJ9w+5I4EShKe2pi3FuRUCGp2xtbz0lsMz1VffAEB0M8sutWNLopAkEA7m7mlnkNnTbZxQKkBJYhPp88uq4zS9vLki+pfGgnc5KwMQL28AclfbjPovwzkssyFg389nK2fVRMRKMxl0wkBQJAP51/oVM/UAMkiPFrqXp4y03xkp9ZiBM/KfjXbCb7t9benhpKMPLggYaHx0dT+pLhYl+edk49Wvj4vO+nXTCFyQJAdyHFXVZKK7NoNkD0mzpuHFssZWDrAM+gYatchSO+VMsDd2P5TJIkbSomNqm7bLMBSRv0Nx7IgwxuuZmctDRxPA==",
                "6f4230ee50beb3bf4fa47b68382efd5b"},
        {"MIICdQIBADANBgkqhkiG9w0BAQEFAASCAl8wggJbAgEAAoGBAIA3WTNIpmHLlRxYG+CcjpeHKlEQU9W1LBsQ3kEskXVBudjKTXntFNkBnAhdOcKielldROCsg/9GCQOoy4702gvIXLmQhQrtJCL71HdBn3vr69KeHdBIS1F7Dt9dzFMi5ARik1tSGooKC1e+6Wv7qZo88phnW1hG9pR7B6OF14TXAgMBAAECgYADLnYCxSlTwRoSTPr/TmmY+vXWDLV31q065ebavFqTpUdEr0IC5ee5hsYY/9WaFC88nm+of4wuJM4k200wK+ucWPg7lvq7qIxZPkNZLCrXOFBpl/k/mDarLVZ/KekfBL9LRFxCDwI7Vb9/9UAQ3CXojVEStV9fswd8SQyT5KbFqQJBAJ8ZTAoE/QhIRdXPkSWSmnndcTRhHOqapPZA6zz46VtLHLbgswe3aht4RXOuhDRSB5BxYqLjFuNuhs4WsjjIkxMCQQDOTtTjC45OZMJyp1JNqu8+KioQyXT0PSCh4m8a9NRP8E20BYV9YLWUpkKhXiaOdGWdm893on8I6+9+BPnMFnutAkAvPm7TBtowjG2YaTO7yYXvrC9Ck5fnnpZfvbVc/Lkm7+4N7Dmdj/yFPbi5+letxbITVWgp4G9ah+al6h1wOTdbAkB/W2jONE8IE+l5r9L+ATypiovnSwX41Fd1t/vQjz0VkAnXzOTILlBJ0I0nYqC4piAouIvNlbGIR2XTzKyMEYENAkA3v3R3zDHkQ6u36gNw1RA8Qn5sYiHjgofuSd5vRKwISPif7HJyi2WmVx7tplFaCFDkI1bhg5yqK0RJFiPHhhVl",
                "f1895b65c4bc2117871236524a9c012c"},
        {"MIICdwIBADANBgkqhkiG9w0BAQEFAASCAmEwggJdAgEAAoGBAI9BeanrqOiSSWKfJ2Ro3xxYWKST/dCKCfpE9ImlOeSLpqmfIdmS4W4BjD37at1eWVzePHXwSIMJ87qVSnjDxPkOoW9rX1+PjHxRXlLNfmE0ZvX1/Kffd8+kjgceBi1ekjNAaO2a+3ECJzCPto3UVTjir7t6NPNRa4DbJHbOwXG1AgMBAAECgYAD4Gw37nIoNQk6W3835uSewj9H2N9l/M5PUP1jGi8KYcMVVQKX/jMOhIk0hjC6o9p8OmFdea6kqSjI1FBrGzUh07EJOAUw+pzpoNzQfdJyrrsRESdiYWDcUtBflEDECwZAOP1joLfxHFKfYflNEGCSTVJwE7DGKkGglzSJrO+rEwJBAOqBQeuKftz3V6wr/N8nUH/2oHzjDGY9BIJlezN+SeGJ5EhnmuoxdCNDA37shZCcMcQB7iABKqWzwmnM9T6G/o8CQQCcYwYDIOBv6Oblp+153EwT9fTfcwaKlrau3l4RT3pvD318bX6OfxiejQhjL1vQ3/nIeAwf+smayXLUM4I3ei17AkEApNkUc/W51K9zTC7n5h8G8c13aBNbxgsivl+ESeB/IzMB7PwX5IW7NIaJUJIIGm4Sdc09jfYD+tPw2Nshk0DmdQJBAJINURIe5Dzf0LRuzrReb5a8wALnlBZehyJtfoDAL2IFn3ZTdDx0qnN413p6Qk+ivc7hfsFnIF21Ac74hAZ3zn0CQCxgIYXykVZjxF1u1Yakux37u+gZ40tFeAiAjTmxudm8ilvYJOE92QwRaCxngzEqFqYKHmn6M3CuP15xGWnonP4=",
                "ba8b53b15caece4d117e447ea6b138ed"},
        {"MIICdQIBADANBgkqhkiG9w0BAQEFAASCAl8wggJbAgEAAoGBAOOlZBKCOfFBsSqFXxNR6f42PM7IOoivkgtouS69SmWcJ0upS65p2ffOSfWQTfQyQfmbuaAS9qDxf1965QWLBmRmg2FWUusFnk4DvWZIDTtvC3vkgJWm0RcJw31NT1PCADAEFRbGfsmhtpHLvQDr3+kKNfVM5BM4t93cHw+7LI6PAgMBAAECgYASvgMYG2mq1i/aCNxtikdCFNp6/Q6fD0yhkzzGP0AFtc5uBi4cprFf6IRVUYBH7e7zOCHkLuHoTHzvC8t/e9U9CiUP7q/H4jwvMazwlVS8F9+w/4KjZNhvOHV94GIh/su8XHU67dh1MUVjSMOM/oraBrvugoK5WefxLl4sKUHeOQJBAO+GeU62bO0vyqEICgt6USiHPYCJoS+ktrdTtnuiP8gBXQGuSy3bsqfAa6Qca7nvH4XpvBJJEqPpxYDH9KbhYykCQQDzTb/ShjV+enL1C/kzb2HdikLXPFuJRbfli2qhJhGrWoEvipMHS0pmoEyRlvaAMJLvv7UySp4hjmfD7QbFdRL3AkBCdYVjGarPhNssIxbmaGHsZNnjuExI8+LeqxOO6k3YKMitlra1WqgPc4xqVJhvVrHgbiII0M2jPVHXkaOISjFBAkAV+Glf+1qNR0VmN2STbnVp6fhLM1oYtUD763D/iE6EKLINtve76uKXDdacNwOfY8OA/tC/79kDsrZQDPFVl1LVAkAZrGIUuDm2Y229w3jtGPl0fHG1ZTZsUtd/p+OCPjvP92cfD3aezO/r9mRzA8ZOeLrWVP3xouH952FXJOz01HI6",
                "1b2b0a2eee4769f35f5af66a752f5538"},
        {"MIICdgIBADANBgkqhkiG9w0BAQEFAASCAmAwggJcAgEAAoGBALlnXy0pxSrCYtuI3GPskbB+cWGF5G/xwAjVntSUjzFgMouLEmPkxiGKLqdiTLPIRSeReXf3HeLxIMGfaGdmdLh2t2xxq1ArmnECxMV0KDi3l1SVI4KBq/jNAo3o7TpnaBUsZdT0ImmgLjCYoKJ/kqd7MnqagR3s8ZdM2ehgfW9/AgMBAAECgYBUB/GfzyBBhpP2y3uUQIsxssVhvaUxRaFTf7q6v9B8wQx3qaM+qlhQqEgH7mo0S89oJSuoP1UI4GAH0d+oicvZb7LwP0DVSp2D2bJPh3jukeCSeZ8rUg6Kt6hLoJzo1QWftRUr+KONz2Rrb8/hhbbreDA0WlmjZH4l9jA/ArImCQJBAOLkvxnlOSk6ztguo+/fobmyMeNNKCfvusT7acTwYwNpxSToT0WZ/Oyozz0n9wnDG8EQFi6/zVqQEJQRL8VPFecCQQDRMBbe32KEOd8qluD4YkXKL+O0YOeWubTDOM2K5HOSUpY2W9y0W9q63uF3F0lLZSyuYsSU3ZKfefgAKkSeZPapAkEAvDKwsHIJr8EvwPEu2dDM/JJp/vgIztdyO+GuIcSi3DnnZG2tEzZfLI35F+kGZ/qGEuWdALnnQ68rkSWQUkD/EQJAYrnBcXoX8rOlYWJH1rH6ogur+atqYTZP23rpds2OxdX4UrtUFELtnhgmbKAu1Uhwp/SxNljEJEPaCanpLKAV0QJAcvwxpGjgBZhwcAlMBw3u2BGwbAY03Khhp1JeE60mxk1Y5tUxuyo2GeUKUlRbOlzWgqXty3Uqw+yodh9CVE8M6g==",
                "7bac281d533a75e0d65f70063e0872df"},
        {"MIICdgIBADANBgkqhkiG9w0BAQEFAASCAmAwggJcAgEAAoGBAJYwCIBEg7seXwZ4GcPhIUjAXo96pE7x/P4f0XwzxKVovgMGKrpo3CcbqtMrN1UK41Zfgqm6Krlm4RKyS+vyys5221MAHBlYkof4DBZwDh1M5nf2go/jB68KuoTm62FB86H8RY0PBP51D35iio7gqtOJ414y9/W4r0q+x2tgLOtlAgMBAAECgYAHtv7wy9Qye/xooim8qKdji9Ivr56aGY8j5LGHnkcnMgq0sA/o1HMepSqwv0MP4MfNy4k0O8ZvEKxWIAeLXsTxIqrzbIm4smG9Icnu9GvJrQYsSqAceHramtBMY/OEQ3zSlJvg8piowj3VvXjVo5IwVz7WHZkVmu2bifzA3v9/XwJBAKOY1sW3mrX1w14CAPrDZjD6orPyVRfXMcBNXgeXsMqyzz7gZtqXXS5nyZx4a27ZUdRogXh60DHlYHHZ5Ta9jicCQQDrBEZaKul34YKYDqp56XyILjHlauxPXbqRpfqO4U3C3y2nplok8f6WuL3C8oi0GnBgQoZPZ5Kl1hWtD/uEAz2TAkBgEsa2EA/8Idrcn0KiARRHWTkpgfu053xhGU5KGSwKrZ2FqFTetBtVwD+m8xTsYRVsLv8xmLYhRzovQi4YypLrAkEAxS8qA/9bMf1hAEnV2UIA/ZWcwbuLmC+xGQElD/qTrvxoJvDZU4RDMpzAgq/R6SMBxJIsdLUXAtN0DmeJhULexwJAdwEOKq7MNv8mDliRUi1petUrgm3ZcR2y7ARImkoYuHC+A5LO3xhZ5mQm80G13mTA6lMPZnB3HszOLIS5PxjBpQ==",
                "0a126569634a87b1ec5265d0fd174034"},
        {"MIICdwIBADANBgkqhkiG9w0BAQEFAASCAmEwggJdAgEAAoGBAJa8Ep44cRhdiJmpnhW0qMYIjQTrL1jvm8hRoJQfHOShLoOmdkemxBMTJiiKwifOODnE7JzK8Z7frtaXJQdDrY/rGnBwPzDUxG6G1OJ7/apo/Tyo4ve/TWd7BH2vFRrsHpsH7RSK7nS7MSNkpy7qGepw1S5M4b1QEZVHXUpwc9ebAgMBAAECgYAIcnq8OV9RJVch5JXSecc/7dVYfx7H2TzkMXre9VozqW3tyWOoguNLF5AhLOfrivMVfbOUdKUTKU4aTx18Njug/GNs9OoG/5T8xwDmB9cSLmpi+PoZAo+6l1tNe2sUlX/elKK3ejq9kmhskgn5oQF/2REQu3L2o/JO2v6pBXGoFQJBAPdl3+I5UYqFZ9uIwQApLLjksfMLAeHjLav8U688mJez+GO8zLDFBNhMCoz+IBT5ukmDEpC3ZK/qHvoGo6N/KYUCQQCb+ci4FUhlMAWPvQGZQHQFXAI4MPHd5KgEleOztEp/qCgxYVK5BEAJ2HKGh4FCVAXYj9Sy/iQW4jm6xZj1CzafAkBjcmgUn8XPUOD2tnoefm6jxApkEECpdJCfWcap4knUcVufe/0r8YaJC8gR9PUgeWIQusdztMSckhfxmUmeJzehAkEAgq08IBYcqEIadrmYbEgWrCLQ7Tj8erZGmkjmE7n6LIe63Nw4DTBlYppIITPH9MUmfLDMOAY6QD3atgM0yiBR6wJBAJGo/F7aWLEP9cTBBb61bovngxTtFLyz2ghTkt1PJTcEobJ2H0IQhVkoorkS7BBfdBEubqqR/Hpu13Kq9qf8tYs=",
                "b5c3db22eb5bebdf57515f5a9bd3b819"},
        {"MIICdgIBADANBgkqhkiG9w0BAQEFAASCAmAwggJcAgEAAoGBALH/vJLS3x/Fym6zsd3R8KbgLaiw4euy4A+BTphdM25W5XaH8pnIP8yP1QWxZ1BZyxBtd3jCZumhxh4D3xRPrdTjn+ke/GMCCvV8XKAQ5KhhxjpV+A7VWPHDzB016CjvxvGhtSnHbNI1B/sC/wpQpugZ8SgyZ06MiheNt1r8VvTxAgMBAAECgYAN7J5NEwtq0h91nP+FRXrQpxlTSLEHrejKtbgXAbV4BHqzVMu03X4mK7tDlH7rQXb57EJME1MXJDVaHD3rehc0PotLWRrc51RqPdUWcqCP1ZnPYWsdmiE/yx0XdJyhirOMDaCOIXDhMP1TnCvC1mcIj8g0aRj345O31hKZQmftMQJBANSs3nJw6taJpV5hasYH59sQeoJkvAYfMYPn9GS1AEdbB8GtbPMzodrh25JKK+1ZYRa6hgjDSKGDmuw00EEd07kCQQDWQnrX+hxRo5Bx53heRhPe5iLvM6YJl/SjKoaVWXNeJwqpInoaytcZ8fYrd3yYnS/Jae5icmbWiNTzLjYkgzb5AkBzuIxhoOdnTQZaUI+UqYCTRmgiw0U734VFzNTCZ2p7aSDTVdZOju2m9/ZNp2Y3g8a8Y0nDQt8mY0HM/P/ELsKhAkEAvI9NJP3MJlzYJiYbXHw3yJaob/L4UMEWXvJx9sX+LgIV87uP0jxpCUBT8PT7BiRvhcZgMOuVbYCGSG2G4KNJoQJAcRZXky0sDYRYTySrjUll4ZPa+tPRjIdLGALbRb6fWVwhjvuaOUhiQR+nQLX6UaWLQcNS+caVQ3AtZVJ0r3jVtA==",
                "7b98d171b5c6ffbe979d562aed33f900"},
    };

    /** Length of the slice of the answer the mode-3 sign covers (the app's default). */
    static final int SIGN_DATA_LENGTH = 10;

    private Codec() {
    }

    /** The decoded parameters of an encoded request, codec kept. */
    static Map<String, String> decodeParams(Map<String, String> params) throws Exception {
        String codec = params.get("codec");
        int mode = codec.charAt(0) - '0';
        int group = codec.charAt(2) - '0';
        Map<String, String> plain = new LinkedHashMap<>();
        if (mode == 3) {
            TreeMap<String, String> sorted = new TreeMap<>(params);
            String sign = sorted.remove("sign");
            // As the app joins them: "k=v" for each non-empty value, "&" after it unless it is the last entry.
            StringBuilder text = new StringBuilder();
            int left = sorted.size();
            for (Map.Entry<String, String> e : sorted.entrySet()) {
                left--;
                if (e.getValue() != null && !e.getValue().isEmpty()) {
                    text.append(e.getKey()).append('=').append(e.getValue());
                    if (left > 0) {
                        text.append('&');
                    }
                }
            }
            text.append("&key=").append(KEYS[group][1]);
            if (!sha1Hex(text.toString().toLowerCase()).equals(sign)) {
                throw new IllegalArgumentException("bad request sign");
            }
            plain.putAll(params);
            plain.remove("sign");
            return plain;
        }
        byte[] pack = Base64.getUrlDecoder().decode(params.get("pack"));
        int length = (pack[1] & 0xFF) | (pack[2] << 8 & 0xFF00);
        byte[] head = Arrays.copyOfRange(pack, 3, 3 + length);
        byte[] rest = Arrays.copyOfRange(pack, 3 + length, pack.length);
        String json;
        if (mode == 1) {
            json = new String(rest, StandardCharsets.UTF_8);
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(publicKey(group));
            verifier.update(rest);
            if (!verifier.verify(head)) {
                throw new IllegalArgumentException("bad request signature");
            }
        } else {
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.DECRYPT_MODE, publicKey(group));
            JSONObject config = JSON.parseObject(new String(rsa.doFinal(head), StandardCharsets.UTF_8));
            json = new String(aes(Cipher.DECRYPT_MODE, config, rest), StandardCharsets.UTF_8).trim();
        }
        if (!md5Hex(json).equals(params.get("hash"))) {
            throw new IllegalArgumentException("bad request hash");
        }
        for (Map.Entry<String, Object> e : JSON.parseObject(json).entrySet()) {
            plain.put(e.getKey(), e.getValue() == null ? null : String.valueOf(e.getValue()));
        }
        plain.put("codec", codec);
        return plain;
    }

    /**
     * Encodes the data of an {errno:"0"} answer for the codec the request named; returns the new
     * body and, for mode 3, the sign header through signOut[0].
     */
    static byte[] encodeReply(String codec, byte[] body, String[] signOut) throws Exception {
        JSONObject envelope = JSON.parseObject(new String(body, StandardCharsets.UTF_8));
        if (!"0".equals(envelope.getString("errno")) || envelope.get("data") == null) {
            return body;
        }
        int mode = codec.charAt(3) - '0';
        int group = codec.charAt(5) - '0';
        Object data = envelope.get("data");
        String plain = data instanceof String ? (String) data : JSON.toJSONString(data);
        if (mode == 3) {
            String text = new String(body, StandardCharsets.UTF_8);
            int step = text.length() / 2;
            String slice = text.substring(step, Math.min(text.length(), step + SIGN_DATA_LENGTH));
            signOut[0] = sha1Hex((slice + KEYS[group][1]).toLowerCase());
            return body;
        }
        byte[] plainBytes = plain.getBytes(StandardCharsets.UTF_8);
        byte[] head;
        byte[] rest;
        if (mode == 1) {
            Signature signer = Signature.getInstance("SHA1withRSA");
            signer.initSign(privateKey(group));
            signer.update(plainBytes);
            head = signer.sign();
            rest = plainBytes;
        } else {
            JSONObject config = new JSONObject();
            config.put("mode", 1);
            config.put("bits", 128);
            config.put("init", randomHex(16));
            config.put("pass", randomHex(32));
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.ENCRYPT_MODE, privateKey(group));
            head = rsa.doFinal(config.toJSONString().getBytes(StandardCharsets.UTF_8));
            byte[] padded = new byte[(plainBytes.length / 16 + 1) * 16];
            Arrays.fill(padded, (byte) ' ');
            System.arraycopy(plainBytes, 0, padded, 0, plainBytes.length);
            rest = aes(Cipher.ENCRYPT_MODE, config, padded);
        }
        byte[] out = new byte[3 + head.length + rest.length];
        out[1] = (byte) head.length;
        out[2] = (byte) (head.length >>> 8);
        System.arraycopy(head, 0, out, 3, head.length);
        System.arraycopy(rest, 0, out, 3 + head.length, rest.length);
        envelope.put("data", Base64.getEncoder().encodeToString(out));
        return envelope.toJSONString().getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] aes(int op, JSONObject config, byte[] input) throws Exception {
        Cipher aes = Cipher.getInstance("AES/CBC/NoPadding");
        aes.init(op, new SecretKeySpec(hexToBytes(config.getString("pass")), "AES"),
                new IvParameterSpec(config.getString("init").getBytes(StandardCharsets.UTF_8)));
        return aes.doFinal(input);
    }

    private static PrivateKey privateKey(int group) throws Exception {
        return KeyFactory.getInstance("RSA").generatePrivate(
                new PKCS8EncodedKeySpec(Base64.getDecoder().decode(KEYS[group][0])));
    }

    private static PublicKey publicKey(int group) throws Exception {
        RSAPrivateCrtKey key = (RSAPrivateCrtKey) privateKey(group);
        return KeyFactory.getInstance("RSA").generatePublic(
                new RSAPublicKeySpec(key.getModulus(), key.getPublicExponent()));
    }

    private static byte[] hexToBytes(String hex) {
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }

    private static String randomHex(int length) {
        SecureRandom random = new SecureRandom();
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < length; i++) {
            out.append("0123456789abcdef".charAt(random.nextInt(16)));
        }
        return out.toString();
    }

    static String sha1Hex(String text) throws Exception {
        return hex(MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    static String md5Hex(String text) throws Exception {
        return hex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    private static String hex(byte[] bytes) {
        StringBuilder out = new StringBuilder();
        for (byte b : bytes) {
            out.append(String.format("%02x", b & 0xFF));
        }
        return out.toString();
    }
}
