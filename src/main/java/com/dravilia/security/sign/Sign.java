/*
 * Produces an encrypted signature for API parameters. The parameters are sorted by key and written
 * as key=value; pairs between fixed start and end markers, and that text is reduced to an MD5 hex
 * digest. The digest is scrambled by a fixed character swap, then RSA-encrypted with the online
 * public key and returned as hex; map input is first turned into a SignParam list. One Sign
 * instance is shared process-wide and keeps the Context from the first call to instance, while its
 * ClientEncrypt is built lazily on the first sign call and then reused.
 */
package com.dravilia.security.sign;

import android.content.Context;

import com.dravilia.security.ClientEncrypt;
import com.dravilia.security.exception.SecurityEncryptException;
import com.dravilia.security.util.Md5Util;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 签名+加密。
 */
public class Sign {

    /**
     * 公钥文件路径
     */
    private static final String PUBLIC_KEY_FILE_PATH = "VerisginOnline.cer";
    private static final String SIGN_FLAG_START = "$##$sign_start$##$"; // 签名标记开始值
    private static final String SIGN_FLAG_END = "$##$sign_end$##$"; // 签名标记结束值
    private static Sign instance;
    // SDK上下文
    private Context context;
    /**
     * Static and always loaded from PUBLIC_KEY_FILE_PATH, unlike EncryptHelper and DecryptHelper,
     * which choose their key file by environment mode.
     */
    private static ClientEncrypt clientEncrypt;

    /**
     * 构造加密和签名工具类
     *
     * @param context
     *            上下文对象
     */
    private Sign(Context context) {
        this.context = context;
    }

    /**
     * 获取公钥文件工具类
     *
     * @param context
     *            上下文对象
     * @throws SecurityEncryptException
     *             客户端加解密异常
     */
    private synchronized static ClientEncrypt getClientEncrypt(Context context) throws SecurityEncryptException {
        if (clientEncrypt == null) {
            clientEncrypt = new ClientEncrypt(context, PUBLIC_KEY_FILE_PATH);
        }
        return clientEncrypt;
    }

    /**
     * 构建一个SIGN类对象。
     *
     * @param context
     *            android上下文
     * @return SIGN对象
     */
    public static synchronized Sign instance(Context context) {
        // Later calls return the first instance and ignore their context argument.
        if (instance == null) {
            instance = new Sign(context);
        }
        return instance;
    }

    /**
     * 对文本进行<code>内部适用</code>编码，交换固定位置上的字符。
     *
     * @param text
     *            待编码的文本
     * @return 编码后的内容
     */
    protected String apiEncrypt(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(text);

        int len = sb.length();
        // Each swap runs only when the string is long enough that both positions are in range and
        // distinct, and the three pairs never overlap. Example with 0123456789abcdef (length 16):
        // swapping 1 and 14 gives 0e23456789abcd1f, swapping 2 and 12 gives 0ec3456789ab2d1f, and
        // swapping 3 and 10 gives 0eca4567893b2d1f.
        if (len > 3) {
            final int index = len - 2;
            char c = sb.charAt(1);
            sb.setCharAt(1, sb.charAt(index));
            sb.setCharAt(index, c);
        }

        if (len > 7) {
            final int index = len - 4;
            char c = sb.charAt(2);
            sb.setCharAt(2, sb.charAt(index));
            sb.setCharAt(index, c);
        }
        if (len > 15) {
            final int index = len - 6;
            char c = sb.charAt(3);
            sb.setCharAt(3, sb.charAt(index));
            sb.setCharAt(index, c);
        }
        return sb.toString();
    }

    /**
     * 对文本进行<code>内部适用</code>解码，按编码的逆序交换固定位置上的字符。
     *
     * @param text
     *            待解码的文本
     * @return 解码后的内容
     */
    protected String apiDecrypt(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(text);
        int len = sb.length();

        // Undoing the same swaps in reverse order under the same length thresholds restores the
        // input, so apiDecrypt(apiEncrypt(s)) equals s.
        if (len > 15) {
            final int index = len - 6;
            char c = sb.charAt(3);
            sb.setCharAt(3, sb.charAt(index));
            sb.setCharAt(index, c);
        }

        if (len > 7) {
            final int index = len - 4;
            char c = sb.charAt(2);
            sb.setCharAt(2, sb.charAt(index));
            sb.setCharAt(index, c);
        }

        if (len > 3) {
            final int index = len - 2;
            char c = sb.charAt(1);
            sb.setCharAt(1, sb.charAt(index));
            sb.setCharAt(index, c);
        }
        return sb.toString();
    }

    /**
     * 获取明文签名
     *
     * @param params
     *            签名参数
     * @return 签名完成返回MD5串，否则返回null
     * @throws NoSuchAlgorithmException
     */
    private String getMd5Sign(List<SignParam> params) throws NoSuchAlgorithmException {
        if (params == null || params.isEmpty()) {
            return null;
        } else {
            // 重新排序传入参数
            Collections.sort(params, new SignParamComparator());
            StringBuilder srcStrBuilder = new StringBuilder(100);
            srcStrBuilder.append(SIGN_FLAG_START);
            for (SignParam signParam : params) {
                if (signParam.getKey() != null) {
                    srcStrBuilder.append(signParam.getKey()).append("=");
                    // A null value is written as an empty string, so it signs the same as an empty
                    // value.
                    srcStrBuilder.append(signParam.getValue() == null ? "" : signParam.getValue());
                    srcStrBuilder.append(";");
                }
            }
            srcStrBuilder.append(SIGN_FLAG_END);

            // 获取md5 sign
            return Md5Util.getMd5(srcStrBuilder.toString());
        }
    }

    /**
     * 获取签名参数
     *
     * @param paramMap
     *            参数集合
     * @return 签名参数列表
     */
    private List<SignParam> getSignParamList(Map<String, String> paramMap) {
        // Returns null rather than an empty list for a null or empty map.
        List<SignParam> signParams = null;
        if (paramMap != null && !paramMap.isEmpty()) {
            signParams = new ArrayList<SignParam>();
            Iterator<Entry<String, String>> it = paramMap.entrySet().iterator();
            while (it.hasNext()) {
                Entry<String, String> entry = it.next();
                if (entry.getKey() != null) {
                    signParams.add(new SignParam(entry.getKey(), entry.getValue()));
                }
            }
        }
        return signParams;
    }

    /**
     * 签名API接口参数。
     *
     * @param paramList
     *            待签名的API接口参数列表
     * @return 签名结果
     * @throws SecurityEncryptException
     *             客户端加解密异常
     */
    public String sign(List<SignParam> paramList) throws SecurityEncryptException {
        // Null or empty input yields null without touching the key, so no key asset is read.
        if (paramList != null && !paramList.isEmpty()) {
            String md5Sign;
            try {
                md5Sign = getMd5Sign(paramList);
            } catch (NoSuchAlgorithmException e) {
                throw new SecurityEncryptException("获取MD5加签字符串异常。", e);
            }
            String result = null;
            if (md5Sign != null) {
                // The digest is scrambled by apiEncrypt before encryption; getClientEncrypt may
                // throw on the first call if the key asset cannot be loaded.
                md5Sign = apiEncrypt(md5Sign);
                ClientEncrypt clientEncrypt = getClientEncrypt(this.context);
                result = clientEncrypt.encrypt(md5Sign);
            }

            return result;
        } else {
            return null;
        }
    }

    /**
     * 签名API接口参数。
     *
     * @param paramMap
     *            待签名的API接口参数集合
     * @return 签名结果
     * @throws SecurityEncryptException
     *             客户端加解密异常
     */
    public String sign(Map<String, String> paramMap) throws SecurityEncryptException {
        if (paramMap == null || paramMap.isEmpty()) {
            return null;
        } else {
            // Null keys are dropped during conversion; if every key is null the list is empty and
            // sign(List) returns null.
            return sign(getSignParamList(paramMap));
        }
    }

    /**
     * 签名参数比较器
     *
     */
    private static class SignParamComparator implements Comparator<SignParam> {
        @Override
        public int compare(SignParam arg0, SignParam arg1) {
            int result = 0;
            if (arg0 != null && arg1 != null && arg0.getKey() != null && arg1.getKey() != null) {
                result = arg0.getKey().compareTo(arg1.getKey());
            }
            return result;
        }

    }
}
