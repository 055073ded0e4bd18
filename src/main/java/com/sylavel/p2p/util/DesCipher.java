/*
 * Triple-DES encryption and decryption of text, using a transformation string, key and IV chosen
 * by the caller, with the ciphertext carried as Base64 through Apache Commons Codec. encryptDesEde
 * encodes the message as UTF-8, encrypts it and Base64-encodes the result. decryptDesEde reverses
 * these steps and cuts the plaintext at the first zero byte with trimZeroBytes. That cut matches
 * data zero-padded by padToBlockSize. Every checked crypto or encoding error is printed and
 * becomes a null return.
 */
package com.sylavel.p2p.util;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.apache.commons.codec.binary.Base64;

public class DesCipher
{
	// DESede 加密，结果为 Base64 字符串
	public static String encryptDesEde(String message, String key,
			String iv, String cipher_xform)
	{
		try
		{
			SecureRandom sr = new SecureRandom();
			// DESedeKeySpec uses the first 24 bytes of the UTF-8 key and throws
			// InvalidKeyException if there are fewer. For modes that use an IV, cipher.init
			// rejects one that is not 8 bytes.
			DESedeKeySpec dks = new DESedeKeySpec(key.getBytes("UTF-8"));
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DESede");
			SecretKey securekey = keyFactory.generateSecret(dks);
			IvParameterSpec iv_spec = new IvParameterSpec(iv.getBytes("UTF-8"));
			Cipher cipher = Cipher.getInstance(cipher_xform);
			cipher.init(Cipher.ENCRYPT_MODE, securekey, iv_spec, sr);

			// With a no-padding transformation, the message bytes must already be a multiple of 8,
			// or IllegalBlockSizeException ends in a null return.
			byte[] encryptedData = cipher.doFinal(message.getBytes("UTF-8"));

			byte[] base64str = Base64.encodeBase64(encryptedData);

			return (new String(base64str, "UTF-8"));

		} catch (InvalidKeyException e)
		{
			e.printStackTrace();
		}catch (NoSuchAlgorithmException e)
		{
			e.printStackTrace();
		} catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		} catch (InvalidKeySpecException e)
		{
			e.printStackTrace();
		} catch (NoSuchPaddingException e)
		{
			e.printStackTrace();
		} catch (IllegalBlockSizeException e)
		{
			e.printStackTrace();
		} catch (BadPaddingException e)
		{
			e.printStackTrace();
		} catch (InvalidAlgorithmParameterException e)
		{
			e.printStackTrace();
		}

		return null;
	}
	
	
	// Base64 字符串 DESede 解密，去掉结尾补齐的零字节
	public static String decryptDesEde(String message, String key,
			String iv, String cipher_xform)
	{

		try
		{

			SecureRandom sr = new SecureRandom();

			DESedeKeySpec dks = new DESedeKeySpec(key.getBytes("UTF-8"));

			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DESede");

			SecretKey securekey = keyFactory.generateSecret(dks);

			IvParameterSpec iv_spec = new IvParameterSpec(iv.getBytes("UTF-8"));

			Cipher cipher = Cipher.getInstance(cipher_xform);

			cipher.init(Cipher.DECRYPT_MODE, securekey, iv_spec, sr);

			// The Base64 text is decoded before decryption; unchecked errors, such as a null
			// argument, are not caught and propagate.
			byte[] b = cipher.doFinal(Base64.decodeBase64(message.getBytes("UTF-8")));

			// Everything from the first zero byte on is dropped, so plaintext that contains a zero
			// byte is cut short there.
			return (new String(trimZeroBytes(b), "UTF-8"));

		} catch (NoSuchAlgorithmException e)
		{

			e.printStackTrace();

		} catch (NoSuchPaddingException e)
		{

			e.printStackTrace();

		} catch (InvalidKeyException e)
		{

			e.printStackTrace();

		} catch (InvalidAlgorithmParameterException e)
		{

			e.printStackTrace();

		} catch (UnsupportedEncodingException e)
		{

			e.printStackTrace();

		} catch (IllegalBlockSizeException e)
		{

			e.printStackTrace();

		} catch (BadPaddingException e)
		{

			e.printStackTrace();

		} catch (InvalidKeySpecException e)
		{

			e.printStackTrace();

		}

		return null;

	}
	

	// 用零字节把 UTF-8 数据补齐到 8 字节的整数倍
	public static byte[] padToBlockSize(String message)
			throws UnsupportedEncodingException
	{
		// Appends 8 - rem zero bytes, e.g. 13 UTF-8 bytes give rem 5 and a 16-byte result. A
		// length that is already a multiple of 8, including empty, is returned without padding.
		int rem = message.getBytes("UTF-8").length % 8;
		byte[] padArray;
		if (rem != 0)
		{
			padArray = new byte[8 - rem + message.getBytes("UTF-8").length];
			int i = 0;
			for (byte b : message.getBytes("UTF-8"))
			{
				padArray[i] = b;
				i++;
			}
			for (int j = 0; j < 8 - rem; j++)
			{
				byte tmp = 0;
				Byte tmpb = Byte.valueOf(tmp);
				padArray[i] = tmpb.byteValue();
				i++;
			}

		}

		else
		{
			padArray = message.getBytes("UTF-8");
		}

		return padArray;
	}

	// 截取第一个零字节之前的数据
	public static byte[] trimZeroBytes(byte[] bytes)
	{

		// Starting at the full length means an array with no zero byte is copied whole, and an
		// empty array gives an empty result.
		int zeroIndex = bytes.length;

		for (int i = 0; i < bytes.length; i++)
		{

			byte b = bytes[i];

			if (b == Byte.valueOf("0").byteValue())
			{

				zeroIndex = i;

				break;

			}

		}

		byte[] rtBytes = new byte[zeroIndex];

		for (int i = 0; i < rtBytes.length; i++)
		{

			rtBytes[i] = bytes[i];

		}

		return rtBytes;

	}


}
