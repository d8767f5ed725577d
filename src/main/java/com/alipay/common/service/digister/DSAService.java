package com.alipay.common.service.digister;

import com.alipay.common.service.digister.exception.DSAException;
import com.alipay.common.service.digister.exception.NoSuchKeyPairException;
import com.alipay.common.service.digister.exception.ResourceNotFoundException;

import java.io.IOException;
import java.io.InputStream;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.Map;

/**
 * DSA签名/验签服务。
 * <p>
 * 本类对外声明了DSA签名/验签服务的行为。
 * <p>
 * 本类实现了以下功能：
 * <li>读取公钥和私钥；</li>
 * <li>字符串签名和验签；</li>
 * <li>Map类型数据签名和验签；</li>
 * <li>二进制数据签名和验签；</li>
 * <li>流式数据签名和验签</li>
 *
 */

public interface DSAService {

    /**
     * Algorithm name passed to both KeyFactory and Signature by the default implementation. As a
     * JCA Signature algorithm, plain "DSA" selects SHA1withDSA. Keys are read with this
     * KeyFactory, so key files must hold DSA keys: X.509 SubjectPublicKeyInfo for public keys and
     * PKCS#8 for private keys.
     */
    public static final String DSA_ALGORITHM_NAME = "DSA";
    public static final String DSA_PREFIX = "dsa";
    public static final String PUBLIC_KEY_SUFFIX = "pubKey";
    public static final String PRIVATE_KEY_SUFFIX = "priKey";
    /**
     * Marks an escaped upper-case letter in signature text. An upper-case letter is written as
     * this character followed by its lower-case form, so "Ab" becomes "_ab". Standard Base64 never
     * produces '_', so a '_' in signature text always means an escape. Changing this character
     * changes the text of every signature and breaks checks of signatures already issued.
     */
    public static final char BASE64_ESCAPE_CHAR = '_';

    /**
     * 初始化DSA服务
     *
     * @param configMap 包含DSA签名密钥对的表的配置信息
     */
    public void init(Map configMap);

    /**
     * 读取公钥
     *
     * @param resourceName 公钥文件名
     * @return 读取的公钥
     * @throws ResourceNotFoundException
     *             如果找不到资源
     * @throws DSAException
     *             如果读取公钥时发生错误
     */
    public PublicKey readPublicKey(String resourceName) throws ResourceNotFoundException,
                                                       DSAException;

    /**
     * 读取私钥
     *
     * @param resourceName 私钥文件名
     * @return 读取的私钥
     * @throws ResourceNotFoundException
     *             如果找不到资源
     * @throws DSAException
     *             如果读取私钥时发生错误
     */
    public PrivateKey readPrivateKey(String resourceName) throws ResourceNotFoundException,
                                                       DSAException;

    /**
     * 签名字符串。
     * <p>
     * <b>此方法使用缺省的字符集。</b>如果发生编码异常，则会抛出DSAException异常。
     *
     * @param content 要签名的内容
     * @param keyPairName 签名密钥对名称
     * @return 签名结果
     * @throws NoSuchKeyPairException
     *             如果签名密钥对不存在
     * @throws DSAException 在执行签名动作的过程中出错(如签名算法错误、密钥错误)。
     */
    public String sign(String content, String keyPairName) throws NoSuchKeyPairException,
                                                          DSAException;

    /**
     * 签名字符串。
     * <p>
     * <b>此方法使用指定的字符集。</b>如果发生编码异常，则会抛出DSAException异常。
     *
     * @param content 要签名的内容
     * @param keyPairName 签名密钥对名称
     * @param charset 使用的字符集
     * @return 签名结果
     * @throws NoSuchKeyPairException
     *             如果签名密钥对不存在
     * @throws DSAException 在执行签名动作的过程中出错(如签名算法错误、密钥错误)。
     */
    public String sign(String content, String keyPairName, String charset)
                                                                          throws NoSuchKeyPairException,
                                                                          DSAException;

    /**
     * 签名Map对象的键值对。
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
     * @param content 要签名的内容
     * @param keyPairName 签名密钥对名称
     * @return 签名结果
     * @throws NoSuchKeyPairException
     *             如果签名密钥对不存在
     * @throws DSAException 在执行签名动作的过程中出错(如签名算法错误、密钥错误)。
     */
    public String sign(Map content, String keyPairName) throws NoSuchKeyPairException,
                                                       DSAException;

    /**
     * 签名Map对象。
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
     * @param content 要签名的Map数据
     * @param keyPairName 签名密钥对名称
     * @param charset 使用的字符集
     * @return 签名结果
     * @throws NoSuchKeyPairException
     *             如果签名密钥对不存在
     * @throws DSAException 在执行签名动作的过程中出错(如签名算法错误、密钥错误)。
     */
    public String sign(Map content, String keyPairName, String charset)
                                                                  throws NoSuchKeyPairException,
                                                                  DSAException;

    /**
     * 签名二进制数据。
     *
     * @param content 要签名的数据
     * @param keyPairName 签名密钥对名称
     * @return 签名结果
     * @throws NoSuchKeyPairException
     *             如果签名密钥对不存在
     * @throws DSAException 在执行签名动作的过程中出错(如签名算法错误、密钥错误)。
     */
    public String sign(byte[] content, String keyPairName) throws NoSuchKeyPairException,
                                                          DSAException;

    /**
     * 签名流式数据。
     *
     * @param content 要签名的数据
     * @param keyPairName 签名密钥对名称
     * @return 签名结果
     * @throws NoSuchKeyPairException
     *             如果签名密钥对不存在
     * @throws DSAException 在执行签名动作的过程中出错(如签名算法错误、密钥错误)。
     * @throws IOException 如果读取流出错
     */
    public String sign(InputStream content, String keyPairName) throws NoSuchKeyPairException,
                                                               DSAException, IOException;

    /**
     * 验签字符串。
     * <p>
     * <b>此方法使用缺省的字符集。</b>如果发生编码异常，则会抛出DSAException异常。
     *
     * @param content 原始内容
     * @param signature 签名数据
     * @param keyPairName 验签密钥对名称
     * @return 验证成功则返回true，否则返回false
     * @throws NoSuchKeyPairException
     *             如果验签密钥对不存在
     * @throws DSAException 在执行验签动作的过程中出错(如签名算法错误、密钥错误)。
     */
    public boolean check(String content, String signature, String keyPairName)
                                                                        throws NoSuchKeyPairException,
                                                                        DSAException;

    /**
     * 验签字符串。
     * <p>
     * <b>此方法使用指定的字符集。</b>如果发生编码异常，则会抛出DSAException异常。
     *
     * @param content 原始内容
     * @param signature 签名数据
     * @param keyPairName 验签密钥对名称
     * @param charset 使用的字符集
     * @return 验证成功则返回true，否则返回false
     * @throws NoSuchKeyPairException
     *             如果验签密钥对不存在
     * @throws DSAException 在执行验签动作的过程中出错(如签名算法错误、密钥错误)。
     */
    public boolean check(String content, String signature, String keyPairName, String charset)
                                                                             throws NoSuchKeyPairException,
                                                                             DSAException;

    /**
     * 验签Map对象。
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
     * @param content 原始Map数据
     * @param signature 签名数据
     * @param keyPairName 验签密钥对名称
     * @return 验签成功返回true，否则返回false
     * @throws NoSuchKeyPairException
     *             如果验签密钥对不存在
     * @throws DSAException 在执行验签动作的过程中出错(如签名算法错误、密钥错误)。
     */
    public boolean check(Map content, String signature, String keyPairName)
                                                                    throws NoSuchKeyPairException,
                                                                    DSAException;

    /**
     * 验签Map对象。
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
     * @param content 原始Map数据
     * @param signature 签名数据
     * @param keyPairName 验签密钥对名称
     * @param charset 使用的字符集
     * @return 验签成功返回true，否则返回false
     * @throws NoSuchKeyPairException
     *             如果验签密钥对不存在
     * @throws DSAException 在执行验签动作的过程中出错(如签名算法错误、密钥错误)。
     */
    public boolean check(Map content, String signature, String keyPairName, String charset)
                                                                               throws NoSuchKeyPairException,
                                                                               DSAException;

    /**
     * 验签二进制数据。
     *
     * @param content 原始二进制数据
     * @param signature 签名数据
     * @param keyPairName 验签密钥对名称
     * @return 验签成功返回true，否则返回false
     * @throws NoSuchKeyPairException
     *             如果验签密钥对不存在
     * @throws DSAException 在执行验签动作的过程中出错(如签名算法错误、密钥错误)。
     */
    public boolean check(byte[] content, String signature, String keyPairName)
                                                                       throws NoSuchKeyPairException,
                                                                       DSAException;

    /**
     * 验签流式数据。
     *
     * @param content 原始流式数据
     * @param signature 签名数据
     * @param keyPairName 验签密钥对名称
     * @return 验签成功返回true，否则返回false
     * @throws NoSuchKeyPairException
     *             如果验签密钥对不存在
     * @throws DSAException 在执行验签动作的过程中出错(如签名算法错误、密钥错误)。
     * @throws IOException 如果读取流出错
     */
    public boolean check(InputStream content, String signature, String keyPairName)
                                                                            throws NoSuchKeyPairException,
                                                                            DSAException,
                                                                            IOException;

}
