package app.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;

import app.net2.ConfigDecoder;
import testsupport.AppTestBase;

/**
 * The codecs the backend protocol rests on.
 */
public class CodecTest extends AppTestBase {

    @Test
    public void xxteaRoundTripsAndRefusesAWrongKey() {
        byte[] data = "{\"code\":0,\"msg\":\"日本\"}".getBytes(StandardCharsets.UTF_8);
        String key = "0123456789abcdef";
        // The lengths 1, 4, 5 and 8 sit at and between multiples of four bytes, so both exact and
        // uneven tails are round-tripped along with the full text.
        for (int length : new int[]{1, 4, 5, 8, data.length}) {
            byte[] part = Arrays.copyOf(data, length);
            byte[] encrypted = AdjustHelper.encryptBytes(part, key);
            assertArrayEquals(part, AdjustHelper.decryptBytes(encrypted, key));
        }
        byte[] encrypted = AdjustHelper.encryptBytes(data, key);
        // A wrong key makes decryptToString return null rather than garbled text.
        assertNull(AdjustHelper.decryptToString(encrypted, "fedcba9876543210"));
        // Keys longer than 16 bytes are cut to 16.
        assertEquals(new String(data, StandardCharsets.UTF_8), AdjustHelper.decryptToString(encrypted, key + "tail"));
        // Empty input encrypts to an empty array.
        assertEquals(0, AdjustHelper.encryptBytes(new byte[0], key).length);

        String base64 = AdjustHelper.encryptToEncodedString(data, key);
        assertEquals(new String(data, StandardCharsets.UTF_8), AdjustHelper.decryptString(base64, key));
        // ConfigDecoder.decrypt with a null first argument must give the same text as
        // AdjustHelper.decryptString for the same base64 and key.
        assertEquals(new String(data, StandardCharsets.UTF_8), ConfigDecoder.decrypt(null, base64, key));
    }

    @Test
    public void byteCodecKeepsLeadingZeros() {
        // Each byte becomes two uppercase hex digits, so 0 gives "00" and 10 gives "0A".
        assertEquals("000AFF", ByteCodec.toHexString(new byte[]{0, 10, (byte) 0xFF}));
        byte[] bytes = {0, 0, 1, (byte) 0x80};
        // The two leading zero bytes must survive the base36 round trip, even though they add
        // nothing to the value read as a number.
        assertArrayEquals(bytes, RsaUtil.decodeBase36(ByteCodec.toBase36String(bytes)));
    }

    @Test
    public void rsaBlocksOfTheShippedKeyDecryptWithTheServersKey() throws Exception {
        String publicKey = AssetReader.readAssetTrailer(RuntimeEnvironment.getApplication(), "host.bin");
        // The shipped key must decode to 294 bytes; the 256-byte cipher blocks below are
        // consistent with a 2048-bit key.
        assertEquals(294, RsaUtil.decodeBase36(publicKey).length);
        byte[] data = new byte[500];
        Arrays.fill(data, (byte) 'k');

        byte[] encrypted = RsaUtil.rsaEncrypt(data, publicKey);

        // With at most 245 plain bytes per block, 500 bytes split into 245, 245 and 10. Each block
        // encrypts to 256 bytes, so the output is 3 × 256 = 768 bytes.
        assertEquals(3 * 256, encrypted.length);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, privateKey());
        byte[] decrypted = new byte[0];
        // Each 256-byte block is decrypted on its own and its plain bytes are appended in order,
        // which reverses the splitting done by rsaEncrypt.
        for (int i = 0; i < encrypted.length; i += 256) {
            byte[] block = cipher.doFinal(encrypted, i, 256);
            decrypted = Arrays.copyOf(decrypted, decrypted.length + block.length);
            System.arraycopy(block, 0, decrypted, decrypted.length - block.length, block.length);
        }
        assertArrayEquals(data, decrypted);
        // 2048 bits is 256 bytes, and PKCS#1 v1.5 padding takes 11 of them, leaving 245.
        assertEquals(245, RsaUtil.maxEncryptBlockSize(2048));
    }

    private static PrivateKey privateKey() throws Exception {
        // The path is relative to the working directory the tests run in.
        String pem = new String(Files.readAllBytes(Paths.get("stubs/backend/private_key.pem")), StandardCharsets.US_ASCII);
        // This strips the BEGIN and END marker lines and all whitespace, leaving only the base64
        // of the PKCS#8 key.
        String body = pem.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
        return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(body)));
    }
}
