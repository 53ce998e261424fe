/*
 * Encrypts data with an RSA public key given as base36 text, splitting the input into chunks that
 * fit PKCS#1 padding. decodeBase36 restores the X.509-encoded key bytes, and the modulus bit
 * length sizes the chunks. cryptBlocks runs one doFinal per chunk and concatenates the results.
 * Each output block is as long as the modulus in bytes, so the ciphertext grows with the chunk
 * count.
 */
package app.common;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPublicKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public abstract class RsaUtil {

    /**
     * 使用base36把字符串转为bytes，截取bytes下标 1～end
     *
     * @param base36Str base36字符串
     * @return 截取后的bytes
     */
    public static byte[] decodeBase36(String base36Str) {
        // 1。字符串转bytes
        BigInteger bigInt = new BigInteger(base36Str, 36);
        // toByteArray of a number written with a leading byte 1 starts with that 1. For example,
        // 1erj gives {1, 0, 0xFF}, and the copy returns {0, 0xFF}.
        byte[] bytes = bigInt.toByteArray();
        // 2.对byte数组第1个到最后的子数组
        return Arrays.copyOfRange(bytes, 1, bytes.length);
    }

    /**
     * 用指定的公钥分段加密数据
     * @param dataBytes 原始数据
     * @param publicKeyBase36 base36的公钥字符串
     */
    public static byte[] rsaEncrypt(byte[] dataBytes, String publicKeyBase36)
            throws IOException, InvalidKeyException,
            NoSuchAlgorithmException,
            InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {

        byte[] keyBytes = decodeBase36(publicKeyBase36);
        // 创建公钥实例
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
        PublicKey publicKey = keyFactory.generatePublic(keySpec);

        // Each doFinal call encrypts one chunk on its own with fresh padding.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);

        int keySize = getModulusBitLength(keyFactory, publicKey); // 用指定的公钥的比特位长度计算大小
        int maxBlock = maxEncryptBlockSize(keySize); // 最大可加密的区块字节数
        byte[] encryptedBytes = cryptBlocks(cipher, dataBytes, maxBlock);
        return encryptedBytes;
    }

    private static int getModulusBitLength(KeyFactory keyFactory, PublicKey publicKey) throws InvalidKeySpecException {
        RSAPublicKeySpec rsaPublicKeySpec = keyFactory.getKeySpec(publicKey, RSAPublicKeySpec.class);
        BigInteger rsaPublicKeySpecModulus = rsaPublicKeySpec.getModulus();
        // For a 2048-bit key this gives 2048.
        int length = rsaPublicKeySpecModulus.toString(2).length(); // 此处toString(2)获取的是2进制长度
        System.out.println("rsaPublicKey length: " + length);
        return length;
    }

    private static byte[] cryptBlocks(Cipher cipher, byte[] bytesOfData, int maxBlock) throws IOException, BadPaddingException, IllegalBlockSizeException {
        int arraySize = bytesOfData.length;
        int fromIndex = 0;
        int blockIndex = 0;
        try(ByteArrayOutputStream encryptedAOS = new ByteArrayOutputStream()) {
            // Empty input skips the loop and yields an empty array.
            while(arraySize - fromIndex > 0) {
                byte[] nBytes;
                // With a 2048-bit key, maxBlock is 256 − 11 = 245, so 500 bytes split into 245,
                // 245 and 10, giving 768 bytes of output.
                if(arraySize - fromIndex > maxBlock) {
                    nBytes = cipher.doFinal(bytesOfData, fromIndex, maxBlock);
                } else {
                    nBytes = cipher.doFinal(bytesOfData, fromIndex, arraySize - fromIndex);
                }
                encryptedAOS.write(nBytes, 0, nBytes.length);
                blockIndex++;
                // The offset is computed from the block count, so it always lands on a multiple of
                // maxBlock.
                fromIndex = blockIndex * maxBlock;
            }
            byte[] encryptedBytes = encryptedAOS.toByteArray();
            return encryptedBytes;
        }
    }

    /**
     * 当需要分段加密时，根据该Key的模长计算出最大分段长度，不能用该公钥加密超出此长度的明文
     * @param keySizeBit 模长的比特数
     * @return 最大可加密的区块字节数
     */
    public static int maxEncryptBlockSize(int keySizeBit) {
        // PKCS1填充占用11个字节
        return (keySizeBit / 8) - 11;
    }
}
