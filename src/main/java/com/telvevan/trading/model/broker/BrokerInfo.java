/*
 * Holds one broker's record as a row of the tbl_brokers table: a numeric broker code, the broker's
 * name in Persian, Arabic and English, a logo address and a logo image kept as raw bytes. An image
 * goes in as a Bitmap through setBrokerImage, which stores it as PNG bytes, or as bytes through
 * setBrokerImageData. It comes back out by decoding those bytes on each call to brokerImage, which
 * can also scale it to the app icon size. getName picks one of the three names from the language
 * in AppState at the moment of the call.
 */
package com.telvevan.trading.model.broker;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bravetia.syas.core.ASM.annotation.ASMColumnAnnotation;
import com.bravetia.syas.core.ASM.annotation.ASMColumnType;
import com.bravetia.syas.core.ASM.annotation.ASMTableAnnotation;
import com.telvevan.trading.R;
import com.telvevan.trading.core.AppState;
import com.telvevan.trading.core.Language;

import java.io.ByteArrayOutputStream;

@ASMTableAnnotation(name = "tbl_brokers")
public class BrokerInfo
{
	/**
	 * The id has no getter or setter in this class; the annotation marks it as an auto-increment
	 * column.
	 */
	@ASMColumnAnnotation(autoIncrement = true, name = "id")
	private int    id;

	@ASMColumnAnnotation(columnType = ASMColumnType.INTEGER, name = "broker_code")
	private int    brokerCode;

	@ASMColumnAnnotation(columnType = ASMColumnType.VARCHAR, name = "broker_persianname", len = 100)
	private String persianName;

	@ASMColumnAnnotation(columnType = ASMColumnType.VARCHAR, name = "broker_arabicname", len = 100)
	private String arabicName;

	@ASMColumnAnnotation(columnType = ASMColumnType.VARCHAR, name = "broker_englishname", len = 100)
	private String englishName;

	/**
	 * setBrokerImage fills these bytes as PNG, while setBrokerImageData stores any bytes as given.
	 * getBrokerImageData returns this same array, not a copy.
	 */
	@ASMColumnAnnotation(columnType = ASMColumnType.BLOB, name = "broker_image")
	private byte[] brokerImageData;

	/**
	 * Decodes the stored bytes again on every call, so each caller gets a new Bitmap. A null or
	 * empty array gives null without a decode attempt, and BitmapFactory returns null when the
	 * bytes are not a decodable image.
	 */
	public Bitmap brokerImage()
	{
		return (brokerImageData != null && brokerImageData.length > 0) ? BitmapFactory.decodeByteArray(brokerImageData, 0, brokerImageData.length) : null;
	}

	@ASMColumnAnnotation(columnType = ASMColumnType.VARCHAR, name = "broker_logourl", len = 200)
	private String logoAddress;

	/**
	 * Scales the decoded image to a square whose sides are the app_icon_size dimension in pixels,
	 * truncated by the int cast, so 48.7 px becomes 48. With no image it returns null without
	 * touching the context; any exception during scaling also ends in null rather than
	 * propagating.
	 */
	public Bitmap brokerImage(Context context)
	{
		try
		{
			Bitmap bm = brokerImage();
			if (bm != null)
			{
				Resources r = context.getResources();
				float px = r.getDimension(R.dimen.app_icon_size);
				// Passing false as the filter flag scales without bilinear smoothing.
				bm = Bitmap.createScaledBitmap(bm, (int) px, (int) px, false);
			}
			return bm;
		}
		catch (Exception ex)
		{
			return null;
		}
	}

	public String getArabicName()
	{
		return arabicName;
	}

	public int getBrokerCode()
	{
		return brokerCode;
	}

	public byte[] getBrokerImageData()
	{
		return brokerImageData;
	}

	public String getEnglishName()
	{
		return englishName;
	}

	public String getLogoAddress()
	{
		return logoAddress;
	}

	/**
	 * Any language other than Persian or English, including null, falls back to the Arabic name.
	 */
	public String getName()
	{
		Language lang = AppState.getLanguage();
		if (lang == Language.LANGUAGE_FA)
			return getPersianName();
		else if (lang == Language.LANGUAGE_EN)
			return getEnglishName();
		else
			return getArabicName();
	}

	public String getPersianName()
	{
		return persianName;
	}

	public void setArabicName(String arabicName)
	{
		this.arabicName = arabicName;
	}

	public void setBrokerCode(int brokerCode)
	{
		this.brokerCode = brokerCode;
	}

	/**
	 * PNG is lossless, so the quality value of 100 has no effect. The result replaces any earlier
	 * bytes, and a null Bitmap throws NullPointerException.
	 */
	public void setBrokerImage(Bitmap brokerImage) {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		brokerImage.compress(Bitmap.CompressFormat.PNG, 100, stream);
		brokerImageData = stream.toByteArray();
	}

	public void setBrokerImageData(byte[] brokerImageData)
	{
		this.brokerImageData = brokerImageData;
	}

	public void setEnglishName(String englishName)
	{
		this.englishName = englishName;
	}

	public void setLogoAddress(String logoAddress)
	{
		this.logoAddress = logoAddress;
	}

	public void setPersianName(String persianName)
	{
		this.persianName = persianName;
	}
}
