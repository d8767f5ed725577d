/*
 * Signs and verifies data with DSA keys loaded from files, keeping named key pairs in a map that
 * init builds; init must run before any sign or check call. Strings and maps are first turned into
 * bytes, with maps flattened to sorted key=value text. They then share one private sign path and
 * one private check path with the byte-array and stream overloads. Signing turns the provider's
 * DER signature into a fixed 40-byte R-then-S block, Base64-encodes it, and replaces each
 * uppercase letter with '_' plus its lowercase form. Checking undoes those steps in reverse order
 * before verifying, so signature strings are produced and accepted only in that escaped form.
 */
package com.alipay.common.service.digister;

import com.alibaba.common.lang.StringUtil;
import com.alibaba.common.lang.i18n.LocaleUtil;
import com.alibaba.common.lang.io.ByteArrayOutputStream;
import com.alibaba.common.lang.io.StreamUtil;
import com.alipay.common.service.digister.exception.DSAException;
import com.alipay.common.service.digister.exception.InvalidSignatureFormatException;
import com.alipay.common.service.digister.exception.NoSuchKeyPairException;
import com.alipay.common.service.digister.exception.ResourceNotFoundException;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.EncodedKeySpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.codec.binary.Base64;

/**
 * DSA签名/验签服务的缺省实现。
 * <p>
 * 用法：先调用<code>init</code>方法，将密钥对配置信息转换为实际的密钥对象,
 * 然后对外提供签名和验签服务。
 * <p>
 * 本实现支持多个签名密钥对。服务消费方通过签名密钥对的名称来指定签名和验签采用的密钥对。
 * <p>
 * 本实现支持签名二进制数据，也支持签名Map类型数据(如HTTP请求参数中的参数表)。
 *
 *
 */
public class DefaultDSAService implements DSAService {

    // 密钥对名称到密钥对(KeyPairEntry)的映射
    private Map keyPairs;

    /**
     * These are DER tag bytes: 0x30 opens a SEQUENCE and 0x02 opens an INTEGER, and a DSA
     * signature is a SEQUENCE of two INTEGERs, R then S.
     */
    private static final int START_TAG = 0x30;
    private static final int SEP_TAG = 0x02;

    /**
     * 初始化服务
     * <p>
     * 注意：本方法<b>必须在本类其他方法之前被首先调用</b>。
     *
     * @param keyPair
     *            用来初始化本服务的签名密钥对表， key为密钥对的名称， value为密钥对的配置(即密钥文件名)。
     *            "name.priKey"和"name.pubKey"分别配置密钥对name的私钥和公钥文件；只配置"name"时，该文件按私钥或公钥读取。
     */
    @Override
    public void init(Map keyPair) {
        // 把“密钥文件名”转换为实际的密钥对象
        this.keyPairs = new HashMap();
        // Each call builds a fresh map, so calling init again drops pairs loaded earlier;
        // configuration keys and looked-up values are cast to String, so other types throw
        // ClassCastException.
        Set keySet = keyPair.keySet();
        for (Iterator i = keySet.iterator(); i.hasNext();) {
            // 获取签名密钥对名称
            String key = (String) i.next();
            // One trailing .priKey or .pubKey is stripped, so "pay.priKey", "pay.pubKey" and "pay"
            // all map to pair "pay"; a null key gives a null name, and a key that is just
            // ".priKey" gives an empty one.
            String keyPairName = key == null ? null : key.replaceFirst("\\.(" + PRIVATE_KEY_SUFFIX + "|" + PUBLIC_KEY_SUFFIX + ")$", "");

            // Blank names are skipped, and because both suffixed keys of one pair reduce to the
            // same name, whichever is seen second is skipped here, so each pair is loaded once.
            if (!StringUtil.isNotEmpty(keyPairName) || this.keyPairs.containsKey(keyPairName)) {
                continue;
            }

            // 把key和得到的密钥对对象保存起来
            KeyPairEntry entry = new KeyPairEntry();
            // The entry is stored before any key is read, so a pair whose files fail to load still
            // exists; sign and check then report the missing half with DSAException rather than
            // NoSuchKeyPairException.
            this.keyPairs.put(keyPairName, entry);

            // 读取密钥文件中的密钥
            String privateKeyFile = StringUtil.trimToNull((String) keyPair.get(keyPairName + "." + PRIVATE_KEY_SUFFIX));
            String publicKeyFile = StringUtil.trimToNull((String) keyPair.get(keyPairName + "." + PUBLIC_KEY_SUFFIX));
            // The bare name is a fallback used only when neither suffixed entry has a non-blank
            // value; e.g. {"b" => "b.key"} reads b.key both as the private and as the public key,
            // while setting b.priKey alone means the bare "b" value is never consulted.
            if (privateKeyFile == null && publicKeyFile == null) {
                privateKeyFile = publicKeyFile = StringUtil.trimToNull((String) keyPair.get(keyPairName));
            }

            // 读取私钥
            if (privateKeyFile != null) {
                // Load failures are swallowed and leave privateKey null, so init does not throw
                // for bad or absent key files; the problem only surfaces when sign needs this key.
                try {
                    entry.privateKey = readPrivateKey(privateKeyFile);
                } catch (ResourceNotFoundException e) {// NOPMD
                    // 忽略错误
                } catch (DSAException e) {// NOPMD
                    // 忽略错误
                }
            }

            // 读取公钥
            if (publicKeyFile != null) {
                // As with the private key, a failure leaves publicKey null and only shows up when
                // check needs it.
                try {
                    entry.publicKey = readPublicKey(publicKeyFile);
                } catch (ResourceNotFoundException e) {// NOPMD
                    // 忽略错误
                } catch (DSAException e) {// NOPMD
                    // 忽略错误
                }
            }
        }
    }

    /**
     * 读取服务配置的公钥。
     *
     * @param resourceName
     *            要读取的公钥文件名
     * @throws ResourceNotFoundException
     *             如果读取的公钥文件不存在
     * @throws DSAException
     *             如果读取或解析公钥过程中出现错误(读取公钥的文件格式不支持或文件损坏等)
     * @return 公钥
     */
    @Override
    public PublicKey readPublicKey(String resourceName) throws ResourceNotFoundException,
                                                       DSAException {
        // base64Encoded is passed as true, so the file must hold Base64 text of an X.509
        // SubjectPublicKeyInfo encoding.
        return (PublicKey) readKey(resourceName, true, true);
    }

    /**
     * 读取服务配置的私钥。
     *
     * @param resourceName
     *            要读取的私钥文件名
     * @throws ResourceNotFoundException
     *             如果配置的私钥文件不存在
     * @throws DSAException
     *             如果读取或解析私钥过程中出现错误(读取私钥的文件格式不支持或文件损坏等)
     * @return 私钥
     */
    @Override
    public PrivateKey readPrivateKey(String resourceName) throws ResourceNotFoundException,
                                                       DSAException {
        // The file must hold Base64 text of a PKCS#8 encoding; both key readers pass base64Encoded
        // as true, so neither uses the raw-binary branch of readKey.
        return (PrivateKey) readKey(resourceName, false, true);
    }

    /**
     * 读取DSA公钥或私钥
     *
     * @param resourceName
     *            DSA公钥或私钥的资源名(文件名)
     * @param isPublicKey
     *            如果值为true则读取公钥，否则读取私钥
     * @param base64Encoded
     *            如果值为true则认为密钥是Base64编码过的，否则认为密钥是二进制数据
     * @throws DSAException
     *             如果读取密钥文件或解析密钥内容时发生错误
     * @return 解析后的密钥对象(公钥或私钥)
     */
    private Key readKey(String resourceName, boolean isPublicKey, boolean base64Encoded)
                                                                                       throws ResourceNotFoundException,
                                                                                       DSAException {
        // 读取密钥
        InputStream istream = null;
        ByteArrayOutputStream baos = null;
        try {
            // resourceName is opened as a plain file path; a missing file raises
            // FileNotFoundException, which is an IOException and so is reported through the
            // DSAException below.
            istream = new FileInputStream(resourceName);
            baos = new ByteArrayOutputStream();
            // The whole file is copied into memory; the key is parsed only after the stream has
            // been closed in finally.
            StreamUtil.io(istream, baos);
        } catch (IOException e) {
            throw new DSAException("Failed to read key file: " + resourceName, e);
        } finally {
            if (istream != null) {
                try {
                    istream.close();
                } catch (IOException e) {// NOPMD
                    // ignore
                }
            }
        }

        // 创建密钥对象
        try {
            KeyFactory keyFactory = KeyFactory.getInstance(DSA_ALGORITHM_NAME);
            // toByteArray on this stream class returns a wrapper object, so a second toByteArray
            // call is needed to get the byte[].
            byte[] encodedKey = baos.toByteArray().toByteArray();

            if (base64Encoded) {
                // The Base64 text is decoded into the DER bytes that the key specs expect.
                encodedKey = Base64.decodeBase64(encodedKey);
            }

            Key key;
            // Public keys parse as X.509 SubjectPublicKeyInfo and private keys as PKCS#8; a file
            // of the wrong kind or with corrupt content raises InvalidKeySpecException, reported
            // as DSAException.
            if (isPublicKey) {
                EncodedKeySpec keySpec = new X509EncodedKeySpec(encodedKey);
                key = keyFactory.generatePublic(keySpec);
            } else {
                EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(encodedKey);
                key = keyFactory.generatePrivate(keySpec);
            }
            return key;
        } catch (NoSuchAlgorithmException e) {
            throw new DSAException("Failed to create key", e);
        } catch (InvalidKeySpecException e) {
            throw new DSAException("Failed to create key", e);
        }
    }

    /**
     * 签名字符串。
     * <p>
     * <b>此方法使用缺省的字符集。</b>如果发生编码异常，则会抛出DSAException异常。
     *
     * @param content
     *            要签名的内容
     * @param keyPairName
     *            签名密钥对名称
     * @return 签名结果
     * @throws NoSuchKeyPairException
     *             如果签名密钥对不存在
     * @throws DSAException
     *             在执行签名动作的过程中出错(如签名算法错误、密钥错误)。
     */
    @Override
    public String sign(String content, String keyPairName) throws NoSuchKeyPairException,
                                                          DSAException {
        // A null charset selects the context charset; the bytes are built before the key lookup,
        // so an unknown charset fails as DSAException even for a missing pair.
        return sign(getDataToSign(content, null), keyPairName);
    }

    /**
     * 签名字符串。
     * <p>
     * <b>此方法使用指定的字符集。</b>如果发生编码异常，则会抛出DSAException异常。
     *
     * @param content
     *            要签名的内容
     * @param keyPairName
     *            签名密钥对名称
     * @param charset
     *            使用的字符集
     * @return 签名结果
     * @throws NoSuchKeyPairException
     *             如果签名密钥对不存在
     * @throws DSAException
     *             在执行签名动作的过程中出错(如签名算法错误、密钥错误)。
     */
    @Override
    public String sign(String content, String keyPairName, String charset)
                                                                          throws NoSuchKeyPairException,
                                                                          DSAException {
        // A null or empty charset falls back to the context charset, the same as in the
        // two-argument form.
        return sign(getDataToSign(content, charset), keyPairName);
    }

    /**
     * 签名Map类型参数。
     * <p>
     * <b>此方法使用缺省的字符集。</b>如果发生编码异常，则会抛出DSAException异常。
     * <p>
     * 采用缺省字符集，将Map对象的键值对排序，格式化为字符串，然后进行签名。示例：
     *
     * <pre>
     * 把Map中的键值对排序后按&quot;键=值&quot;的格式拼成一个字符串，并用编码后的字符串进行签名。示例：
     *   Map: {&quot;key2&quot;=&gt;&quot;v2&quot;,&quot;key1&quot;=&gt;&quot;v1&quot;,&quot;key3&quot;=&gt;&quot;value3&quot;}
     *        格式化成排序后的字符串
     *   String: key1=v1key2=v2key3=value3
     * </pre>
     *
     * @param content
     *            要签名的内容
     * @param keyPairName
     *            签名密钥对名称
     * @return 签名结果
     * @throws NoSuchKeyPairException
     *             如果签名密钥对不存在
     * @throws DSAException
     *             在执行签名动作的过程中出错(如签名算法错误、密钥错误)。
     */
    @Override
    public String sign(Map content, String keyPairName) throws NoSuchKeyPairException,
                                                       DSAException {
        // The map is flattened to sorted key=value text and encoded before signing, so signer and
        // checker must hold equal maps and use the same charset to produce the same bytes.
        return sign(getDataToSign(content, null), keyPairName);
    }

    /**
     * 签名Map类型参数。
     * <p>
     * <b>此方法使用指定的字符集。</b>如果发生编码异常，则会抛出DSAException异常。
     * <p>
     * 采用指定字符集，将Map对象的键值对排序，格式化为字符串，然后进行签名。示例：
     *
     * <pre>
     * 把Map中的键值对排序后按&quot;键=值&quot;的格式拼成一个字符串，并用编码后的字符串进行签名。示例：
     *   Map: {&quot;key2&quot;=&gt;&quot;v2&quot;,&quot;key1&quot;=&gt;&quot;v1&quot;,&quot;key3&quot;=&gt;&quot;value3&quot;}
     *        格式化成排序后的字符串
     *   String: key1=v1key2=v2key3=value3
     * </pre>
     *
     * @param content
     *            要签名的内容
     * @param keyPairName
     *            签名密钥对名称
     * @param charset
     *            使用的字符集
     * @return 签名结果
     * @throws NoSuchKeyPairException
     *             如果签名密钥对不存在
     * @throws DSAException
     *             在执行签名动作的过程中出错(如签名算法错误、密钥错误)。
     */
    @Override
    public String sign(Map content, String keyPairName, String charset)
                                                                  throws NoSuchKeyPairException,
                                                                  DSAException {
        return sign(getDataToSign(content, charset), keyPairName);
    }

    /**
     * 签名二进制数据。
     *
     * @param content
     *            要签名的数据
     * @param keyPairName
     *            签名密钥对名称
     * @return 签名结果
     * @throws NoSuchKeyPairException
     *             如果签名密钥对不存在
     * @throws DSAException
     *             在执行签名动作的过程中出错(如签名算法错误、密钥错误)。
     */
    @Override
    public String sign(byte[] content, String keyPairName) throws NoSuchKeyPairException,
                                                          DSAException {
        try {
            // The cast to Object selects the private overload; no stream is read for a byte array,
            // so the catch only satisfies the checked IOException and rewraps it as DSAException.
            return sign((Object) content, keyPairName);
        } catch (IOException e) {
            throw new DSAException(e);
        }
    }

    /**
     * 签名流式数据。
     *
     * @param content
     *            要签名的数据
     * @param keyPairName
     *            签名密钥对名称
     * @return 签名结果
     * @throws NoSuchKeyPairException
     *             如果签名密钥对不存在
     * @throws DSAException
     *             在执行签名动作的过程中出错(如签名算法错误、密钥错误)。
     * @throws IOException
     *             如果读取流出错
     */
    @Override
    public String sign(InputStream content, String keyPairName) throws NoSuchKeyPairException,
                                                               DSAException, IOException {
        // Unlike the byte[] form, read errors reach the caller as IOException; the stream is read
        // to its end and left open for the caller to close.
        return sign((Object) content, keyPairName);
    }

    /**
     * 签名内部实现。
     *
     * @param content
     *            要签名的内容，可以是字节数组(byte[])也可以是输入流(InputStream)
     * @param keyPairName
     *            签名密钥对名称
     * @return 签名结果
     * @throws NoSuchKeyPairException
     *             如果签名密钥对不存在
     * @throws DSAException
     *             在执行签名动作的过程中出错(如签名算法错误、密钥错误)。
     * @throws IOException
     *             在读取流出错
     */
    private String sign(Object content, String keyPairName) throws NoSuchKeyPairException,
                                                           DSAException, IOException {
        // keyPairs is null until init runs, so calling this earlier throws NullPointerException.
        KeyPairEntry entry = (KeyPairEntry) this.keyPairs.get(keyPairName);
        if (entry == null) {
            throw new NoSuchKeyPairException();
        }

        PrivateKey prikey = entry.privateKey;
        // A pair can exist without a private key when its file was not configured or failed to
        // load in init.
        if (prikey == null) {
            throw new DSAException("missing private key in key pair: " + keyPairName);
        }

        try {
            // A new Signature object is created for each call, so no signing state is shared
            // between calls.
            Signature signature = Signature.getInstance(DSA_ALGORITHM_NAME);
            signature.initSign(prikey);

            if (content instanceof byte[]) {
                signature.update((byte[]) content);
            } else {
                updateSignature((InputStream) content, signature);
            }
            byte[] signed = signature.sign();
            // The provider returns DER; it is reduced to 40 bytes, R then S, each right-aligned in
            // 20 bytes, which assumes R and S fit in 160 bits.
            byte[] signedRS = signatureToRS(signed);
            // false disables chunking, so the 40 bytes become one 56-character Base64 line ending
            // in "==", with no line breaks.
            byte[] bf = Base64.encodeBase64(signedRS, false);
            // Uppercase letters are escaped, e.g. "aB+9" becomes "a_b+9", so the returned string
            // has no capital letters and is one character longer than 56 for each escaped letter.
            return encodeUpperCase(bf);
        } catch (InvalidKeyException e) {
            throw new DSAException("Could not sign content", e);
        } catch (NoSuchAlgorithmException e) {
            throw new DSAException("Could not sign content", e);
        } catch (SignatureException e) {
            throw new DSAException("Could not sign content", e);
        }
    }

    /**
     * 验签字符串。
     * <p>
     * <b>此方法使用缺省的字符集。</b>如果发生编码异常，则会抛出DSAException异常。
     *
     * @param content
     *            原始内容
     * @param signature
     *            签名数据
     * @param keyPairName
     *            验签密钥对名称
     * @return 验证成功则返回true，否则返回false
     * @throws NoSuchKeyPairException
     *             如果验签密钥对不存在
     * @throws DSAException
     *             在执行验签动作的过程中出错(如签名算法错误、密钥错误)。
     */
    @Override
    public boolean check(String content, String signature, String keyPairName)
                                                                              throws NoSuchKeyPairException,
                                                                              DSAException {
        // The bytes verified are produced exactly as in sign(String, String), so the signing and
        // checking sides must use the same charset.
        return check(getDataToSign(content, null), signature, keyPairName);
    }

    /**
     * 验签字符串。
     * <p>
     * <b>此方法使用指定的字符集。</b>如果发生编码异常，则会抛出DSAException异常。
     *
     * @param content
     *            原始内容
     * @param signature
     *            签名数据
     * @param keyPairName
     *            验签密钥对名称
     * @param charset
     *            使用的字符集
     * @return 验证成功则返回true，否则返回false
     * @throws NoSuchKeyPairException
     *             如果验签密钥对不存在
     * @throws DSAException
     *             在执行验签动作的过程中出错(如签名算法错误、密钥错误)。
     */
    @Override
    public boolean check(String content, String signature, String keyPairName, String charset)
                                                                                       throws NoSuchKeyPairException,
                                                                                       DSAException {
        // A null or empty charset selects the context charset.
        return check(getDataToSign(content, charset), signature, keyPairName);
    }

    /**
     * 验签Map类型数据。
     * <p>
     * <b>此方法使用缺省的字符集。</b>如果发生编码异常，则会抛出DSAException异常。
     * <p>
     * 采用缺省字符集，将Map对象的键值对排序，格式化为字符串，然后进行验签。示例：
     *
     * <pre>
     * 把Map中的键值对排序后按&quot;键=值&quot;的格式拼成一个字符串，并用编码后的字符串进行验签。示例：
     *   Map: {&quot;key2&quot;=&gt;&quot;v2&quot;,&quot;key1&quot;=&gt;&quot;v1&quot;,&quot;key3&quot;=&gt;&quot;value3&quot;}
     *        格式化成排序后的字符串
     *   String: key1=v1key2=v2key3=value3
     * </pre>
     *
     * @param content
     *            原始Map数据
     * @param signature
     *            签名数据
     * @param keyPairName
     *            验签密钥对名称
     * @return 验证成功则返回true，否则返回false
     * @throws NoSuchKeyPairException
     *             如果验签密钥对不存在
     * @throws DSAException
     *             在执行验签动作的过程中出错(如签名算法错误、密钥错误)。
     */
    @Override
    public boolean check(Map content, String signature, String keyPairName)
                                                                           throws NoSuchKeyPairException,
                                                                           DSAException {
        // Rebuilds the sorted key=value text that sign(Map, String) produced; any differing entry
        // changes the bytes being verified.
        return check(getDataToSign(content, null), signature, keyPairName);
    }

    /**
     * 验签Map类型数据。
     * <p>
     * <b>此方法使用指定的字符集。</b>如果发生编码异常，则会抛出DSAException异常。
     * <p>
     * 采用指定字符集，将Map对象的键值对排序，格式化为字符串，然后进行验签。示例：
     *
     * <pre>
     * 把Map中的键值对排序后按&quot;键=值&quot;的格式拼成一个字符串，并用编码后的字符串进行验签。示例：
     *   Map: {&quot;key2&quot;=&gt;&quot;v2&quot;,&quot;key1&quot;=&gt;&quot;v1&quot;,&quot;key3&quot;=&gt;&quot;value3&quot;}
     *        格式化成排序后的字符串
     *   String: key1=v1key2=v2key3=value3
     * </pre>
     *
     * @param content
     *            原始Map数据
     * @param signature
     *            签名数据
     * @param keyPairName
     *            验签密钥对名称
     * @param charset
     *            使用的字符集
     * @return 验签成功返回true，否则返回false
     * @throws NoSuchKeyPairException
     *             如果验签密钥对不存在
     * @throws DSAException
     *             在执行验签动作的过程中出错(如签名算法错误、密钥错误)。
     */
    @Override
    public boolean check(Map content, String signature, String keyPairName, String charset)
                                                                                           throws NoSuchKeyPairException,
                                                                                           DSAException {
        return check(getDataToSign(content, charset), signature, keyPairName);
    }

    /**
     * 验签二进制数据。
     *
     * @param content
     *            原始二进制数据
     * @param signature
     *            签名数据
     * @param keyPairName
     *            验签密钥对名称
     * @return 验签成功返回true，否则返回false
     * @throws NoSuchKeyPairException
     *             如果验签密钥对不存在
     * @throws DSAException
     *             在执行验签动作的过程中出错(如签名算法错误、密钥错误)。
     */
    @Override
    public boolean check(byte[] content, String signature, String keyPairName)
                                                                              throws NoSuchKeyPairException,
                                                                              DSAException {
        try {
            // As in sign(byte[], String), the IOException branch only converts the checked
            // exception into DSAException.
            return check((Object) content, signature, keyPairName);
        } catch (IOException e) {
            throw new DSAException(e);
        }
    }

    /**
     * 验签流式数据。
     *
     * @param content
     *            原始流式数据
     * @param signature
     *            签名数据
     * @param keyPairName
     *            验签密钥对名称
     * @return 验签成功返回true，否则返回false
     * @throws NoSuchKeyPairException
     *             如果验签密钥对不存在
     * @throws DSAException
     *             在执行验签动作的过程中出错(如签名算法错误、密钥错误)。
     * @throws IOException
     *             如果读取流出错
     */
    @Override
    public boolean check(InputStream content, String signature, String keyPairName)
                                                                                   throws NoSuchKeyPairException,
                                                                                   DSAException,
                                                                                   IOException {
        // Read errors propagate as IOException; the stream is consumed to its end and not closed
        // here.
        return check((Object) content, signature, keyPairName);
    }

    /**
     * 验签内部实现。
     *
     * @param content
     *            原始内容，可以是字节数组(byte[])或流
     * @param signature
     *            签名数据
     * @param keyPairName
     *            验签密钥对名称
     * @return 验证成功则返回true，否则返回false
     * @throws NoSuchKeyPairException
     *             如果验签密钥对不存在
     * @throws DSAException
     *             在执行验签动作的过程中出错(如签名算法错误、密钥错误)。
     * @throws IOException
     *             如果读取流数据出错
     */
    private boolean check(Object content, String signature, String keyPairName)
                                                                               throws NoSuchKeyPairException,
                                                                               DSAException,
                                                                               IOException {
        // Same lookup as in signing: an unknown name throws NoSuchKeyPairException, and the map
        // must already have been built by init.
        KeyPairEntry entry = (KeyPairEntry) this.keyPairs.get(keyPairName);
        if (entry == null) {
            throw new NoSuchKeyPairException();
        }

        PublicKey pubkey = entry.publicKey;
        // Verification needs only the public half, so a pair configured with just a .pubKey file
        // can check but not sign.
        if (pubkey == null) {
            throw new DSAException("missing public key in key pair: " + keyPairName);
        }

        try {
            // Undoes sign's last two steps in reverse order: each '_x' pair becomes 'X' first,
            // then the Base64 text is decoded back to the 40-byte R-then-S block.
            byte[] signedRS = Base64.decodeBase64(decodeUpperCase(signature));
            // A decoded length other than 40 throws InvalidSignatureFormatException here, before
            // any Signature object is created.
            byte[] signed = rsToSignature(signedRS);
            Signature signCheck = Signature.getInstance(DSA_ALGORITHM_NAME);
            signCheck.initVerify(pubkey);

            if (content instanceof byte[]) {
                signCheck.update((byte[]) content);
            } else {
                updateSignature((InputStream) content, signCheck);
            }
            // verify returns false when the signature does not match; a block the provider cannot
            // parse may instead raise SignatureException, which is reported as DSAException.
            return signCheck.verify(signed);
        } catch (InvalidKeyException e) {
            throw new DSAException("Could not check content", e);
        } catch (NoSuchAlgorithmException e) {
            throw new DSAException("Could not check content", e);
        } catch (SignatureException e) {
            throw new DSAException("Could not check content", e);
        }
    }

    /**
     * 使用签名对象从流中读取数据进行签名或验签操作。
     *
     * @param in
     *            要读取的数据输入流
     * @param signature
     *            签名对象
     */
    private void updateSignature(InputStream in, Signature signature) throws IOException,
                                                                     SignatureException {
        byte[] buffer = new byte[8192]; // 8K读取缓存
        int count;
        // read returns -1 only at end of stream; a read of 0 bytes just updates with nothing and
        // loops again, and the stream is never closed here.
        while ((count = in.read(buffer)) >= 0) {
            signature.update(buffer, 0, count);
        }
    }

    /**
     * 把字符串按照指定(或缺省)的字符集转换为“待签名数据”。
     *
     * @param content 原始字符串
     * @param charset 使用的字符集(可以为空，则采用缺省值)
     * @return 转换后的字节数组
     * @throw DSAException 如果指定的字符集不存在
     */
    private byte[] getDataToSign(String content, String charset) throws DSAException {
        try {
            // Both null and empty charset fall back to the charset of the current LocaleUtil
            // context.
            if (StringUtil.isEmpty(charset)) {
                charset = LocaleUtil.getContext().getCharset();
            }
            // An unknown charset name raises UnsupportedEncodingException, reported with that name
            // in a DSAException.
            return content.getBytes(charset);
        } catch (UnsupportedEncodingException e) {
            throw new DSAException("Invalid charset: " + charset, e);
        }
    }

    /**
     * 把Map转换为“待签名数据”(即，把Map排序成字符串，再进行编码)。
     *
     * @param content 待签名的数据(Map类型)
     * @param charset 使用的字符集
     * @return 转换后的字节数组
     * @throw DSAException 如果指定的字符集不存在
     */
    private byte[] getDataToSign(Map content, String charset) throws DSAException {
        // 对hash表中的参数按key的顺序排序
        List keys = new ArrayList(content.keySet());
        // Natural String order compares UTF-16 code units, so uppercase sorts before lowercase:
        // keys "b", "A", "a" come out as "A", "a", "b".
        Collections.sort(keys);

        // 把排序后的键值对转换为字符串
        StringBuffer buffer = new StringBuffer();
        for (Iterator i = keys.iterator(); i.hasNext();) {
            String key = (String) i.next();
            // Keys and values are cast to String, so any other type throws ClassCastException
            // here.
            String value = StringUtil.defaultIfNull((String) content.get(key));

            // Pairs are joined with no separator between them: {"b"=>"2","a"=>"1"} gives "a=1b=2".
            buffer.append(key).append("=").append(value);
        }
        // The flat text is encoded through the String path, so the same charset fallback applies.
        return getDataToSign(buffer.toString(), charset);
    }

    /**
     * 对byte数组中包含的大写字符进行特殊转换。
     * <p>
     * 转换规则：如果是大写字符，则在这个字符前加"_"，再把这个字符用小写来表示
     */
    private String encodeUpperCase(byte[] bytes) { // NOPMD
        // Capacity length*2 covers the worst case, where every byte is an uppercase letter and
        // gains an escape character.
        StringBuffer buffer = new StringBuffer(bytes.length * 2);

        for (int i = 0; i < bytes.length; i++) {
            // The input is Base64 output, plain ASCII, so casting each byte to char keeps its
            // letter; the standard Base64 alphabet has no '_', so the escape cannot clash with a
            // data character.
            char ch = (char) bytes[i];
            if (Character.isUpperCase(ch)) {
                buffer.append(BASE64_ESCAPE_CHAR).append(Character.toLowerCase(ch));
            } else {
                buffer.append(ch);
            }
        }
        return buffer.toString();
    }

    /**
     * 解码{@link #encodeUpperCase(byte[])}进行的转换。
     * <p>
     * 如果遇到"_"，则把其后的字符用大写来表示
     */
    private byte[] decodeUpperCase(String str) { // NOPMD

        // Sized to the input length, which is the most the result can need, since each escape pair
        // shrinks to one byte.
        ByteArrayOutputStream baos = new ByteArrayOutputStream(str.length());

        for (int i = 0; i < str.length(); i++) {
            char ch = str.charAt(i);
            try {
                // An '_' that has a following character consumes it (i is advanced) and writes its
                // uppercase form, turning "a_b+9" back into "aB+9"; a trailing lone '_' is written
                // unchanged, and each char is written as its low 8 bits.
                if (ch == BASE64_ESCAPE_CHAR && i < (str.length() - 1)) {
                    char nextChar = Character.toUpperCase(str.charAt(++i));
                    baos.write(nextChar);
                } else {
                    baos.write(ch);
                }
            } catch (IOException e) {// NOPMD

                // ByteArrayOutputStream不会抛出这个异常，此处无需考虑
            }
        }
        baos.close();
        // As in readKey, toByteArray returns a wrapper whose own toByteArray gives the byte[].
        return baos.toByteArray().toByteArray();
    }

    /**
     * 用16进制格式显示字节数组中的数据(用于调试)
     * <p>
     * 用法：
     *
     * <pre>
     * byte ha[] = ...;
     * String hexData = dumpBytes(ha);
     * </pre>
     *
     * @param bytes 字节数组
     * @return 字节数据中的数据用16进制格式显示的String(以空格分割每个数据)
     */
    private String dumpBytes(byte[] bytes) {

        // Each byte takes three characters: two hex digits and a space.
        StringBuffer buffer = new StringBuffer(bytes.length * 3);

        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF turns negative bytes into 0..255, e.g. (byte) 0xAB, which is -85,
            // becomes 171 and prints "AB".
            int value = bytes[i] & 0xFF;
            String hex = Integer.toHexString(value).toUpperCase();
            // Values below 16 print as one digit, so a '0' is added: 5 prints "05 ". The result
            // keeps a trailing space.
            if (hex.length() < 2) {
                buffer.append('0');
            }
            buffer.append(hex).append(' ');
        }
        return buffer.toString();
    }

    /**
     * 把ASN.1 DER格式编码的DSA签名数据转换成R和S各占20字节、拼接在一起的格式。
     *
     * @param signature ASN.1 DER格式编码的DSA签名数据
     * @throw InvalidSignatureFormatException 如果签名数据格式不合法
     * @return R和S拼接在一起的40字节签名数据
     */
    private byte[] signatureToRS(byte[] signature) throws InvalidSignatureFormatException {

        // Only a DER SEQUENCE whose length fits in one byte is handled: R's INTEGER tag is
        // expected at index 2 and its length at index 3.
        if ((signature == null) || (signature[0] != START_TAG)) {
            throw new InvalidSignatureFormatException("Invalid signature format");
        }
        byte[] rs = new byte[40];
        int offsetR = 4;
        // Lengths are read as signed bytes, which holds for the short lengths a 20-byte R or S
        // produces, at most 21.
        int lengthR = signature[offsetR - 1];
        int dstOffsetR = 0;
        if (signature[offsetR - 2] != SEP_TAG) {
            throw new InvalidSignatureFormatException("Invalid signature format");
        }
        // A length of 21 means DER added a leading 0x00 to keep R positive, and skipping the extra
        // bytes keeps the last 20; a shorter R is right-aligned, and the unused leading bytes of
        // rs stay zero from allocation.
        if (lengthR > 20) {
            // 如果R含有符号位的话
            offsetR += (lengthR - 20);
            lengthR = 20;
        } else if (lengthR < 20) {
            dstOffsetR = 20 - lengthR;
        }
        // S紧跟在R之后：R的数据 + 2字节(标记和长度)
        int offsetS = signature[3] + 6;
        // offsetS comes from the raw signature[3], not the clamped lengthR, so it points past all
        // of R's encoded bytes: with an R length of 21, S's tag sits at 25, its length at 26 and
        // its data from 27.
        int lengthS = signature[offsetS - 1];
        int dstOffsetS = 20;
        if (signature[offsetS - 2] != SEP_TAG) {
            throw new InvalidSignatureFormatException("Invalid signature format");
        }
        // S is handled the same way, aligned to the end of the second 20-byte half, so a 19-byte S
        // lands in rs[21..39].
        if (lengthS > 20) {
            // 如果S含有符号位的话
            offsetS += (lengthS - 20);
            lengthS = 20;
        } else if (lengthS < 20) {
            dstOffsetS = 40 - lengthS;
        }
        // Example: 30 2C 02 15 00 <R 20 bytes> 02 13 <S 19 bytes> copies R from index 5 into
        // rs[0..19] and S from index 27 into rs[21..39], leaving rs[20] zero.
        System.arraycopy(signature, offsetR, rs, dstOffsetR, lengthR);
        System.arraycopy(signature, offsetS, rs, dstOffsetS, lengthS);
        return rs;
    }

    /**
     * 把R和S拼接在一起的40字节DSA签名数据转换成ASN.1 DER格式编码的DSA签名数据
     *
     * @param rs R和S拼接在一起的签名数据
     * @throw InvalidSignatureFormatException 如果数字签名格式不合法
     * @return ASN.1 DER格式编码的签名数据
     */
    private byte[] rsToSignature(byte[] rs) throws InvalidSignatureFormatException {

        // Only the fixed 40-byte form that signatureToRS produces is accepted.
        if ((rs == null) || (rs.length != 40)) {
            throw new InvalidSignatureFormatException("Invalid signature format");
        }
        // DER writes each INTEGER in its shortest form: leading zero bytes are dropped, but one
        // stays where the next byte's top bit is set.
        int skipR = 0;
        // R starting 00 00 7F stops at skipR = 2, while R starting 00 80 keeps skipR = 0; the
        // limit of 19 keeps at least one byte of the integer.
        while (skipR < 19 && rs[skipR] == 0 && (rs[skipR + 1] & 0x80) == 0) {
            skipR++;
        }
        int skipS = 0;
        // S is scanned the same way in the second half of rs, indexes 20..39.
        while (skipS < 19 && rs[20 + skipS] == 0 && (rs[21 + skipS] & 0x80) == 0) {
            skipS++;
        }
        // 46 = 2 (SEQUENCE tag and length) + 2 + 20 (R) + 2 + 20 (S), less the dropped zeros.
        int finalLength = 46 - skipR - skipS;
        int offsetR = 4;
        int lengthR = 20 - skipR;
        // 最高位为1时，前面补一个0字节，使整数保持为正数
        if ((rs[0] & 0x80) != 0) {
            // When rs[0] has its top bit set, skipR is 0, and the 0x00 pad at index 4 comes from
            // the zeroed new array rather than an explicit write.
            finalLength++;
            offsetR++;
            lengthR++;
        }
        // R's bytes, then S's INTEGER tag and length byte.
        int offsetS = offsetR + 22 - skipR;
        int lengthS = 20 - skipS;
        // S is padded the same way when rs[20] has its top bit set; its pad byte at offsetS - 1 is
        // likewise left zero by allocation.
        if ((rs[20] & 0x80) != 0) {
            finalLength++;
            offsetS++;
            lengthS++;
        }
        // Example: R = 00 00 7F..., with S's first byte 0x9A, gives skipR 2, skipS 0, and
        // finalLength 44, then 45 for S's pad; R's 18 bytes sit at 4..21, 02 15 at 22..23, a zero
        // at 24 and S at 25..44.
        byte[] signature = new byte[finalLength];
        signature[0] = START_TAG;
        // The sequence length excludes its own tag and length bytes; it stays below 128, so the
        // one-byte short form is valid.
        signature[1] = (byte) (finalLength - 2);
        signature[2] = SEP_TAG;
        signature[3] = (byte) lengthR;
        System.arraycopy(rs, skipR, signature, offsetR, 20 - skipR);
        signature[offsetR + 20 - skipR] = SEP_TAG;
        signature[offsetR + 21 - skipR] = (byte) lengthS;
        System.arraycopy(rs, 20 + skipS, signature, offsetS, 20 - skipS);
        return signature;
    }

    /**
     * Holds one pair's keys; either field may be null when its file was not configured or failed
     * to load in init, and sign and check each test for the half they need.
     */
    private class KeyPairEntry {

        private PublicKey publicKey;

        private PrivateKey privateKey;
    }
}
