/*
 * Mutable record for one ekey version, filled from the server XML by KmsBusiness.parseEKeyListXml
 * and written by KmsDataDb.saveKmsData. The -1 and null defaults mark values the response did not
 * carry, and saveKmsData leaves those columns out of its insert or update.
 */
package app.kms;

/**
 * ekey信息
 */
public class EKeyBean {
	/** ekey版本号 */
	public int version = -1;
	/** 密钥状态，1：密钥激活 */
	public int status = -1;
	/** 密钥值 */
	public String content = null;
	/** EKEY对应的arc4加密密钥数目 */
	public int arc4Num = -1;
	/** EKEY对应的aes128加密密钥数目 */
	public int aes128Num = -1;
	/** EKEY对应的aes256加密密钥数目 */
	public int aes256Num = -1;

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getArc4Num() {
		return arc4Num;
	}

	public void setArc4Num(int arc4Num) {
		this.arc4Num = arc4Num;
	}

	public int getAes128Num() {
		return aes128Num;
	}

	public void setAes128Num(int aes128Num) {
		this.aes128Num = aes128Num;
	}

	public int getAes256Num() {
		return aes256Num;
	}

	public void setAes256Num(int aes256Num) {
		this.aes256Num = aes256Num;
	}

}
