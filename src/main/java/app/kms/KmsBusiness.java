/*
 * Fetches ekey version records for one seat from a KMS server over HTTPS and reports the outcome
 * to a callback. A Builder collects server, udn, flag, versions and listener. updateKms then
 * builds the URL and, for a nonzero flag, an XML body. It runs the request on the calling thread,
 * parses any 2xx body into ekeyList and reports 0 or -1. ekeyList is reused, so a listener must
 * read getEKeyList before the next updateKms on the same object.
 */
package app.kms;

import app.util2.LogUtil2;

import com.syvivel.pnaslibraryapi.https.SSLSocketClient;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * KMS业务类
 */
public class KmsBusiness {
	private static final String TAG = "KmsBusiness";
	public OkHttpClient okHttpClient;
	/** 同步请求 */
	public boolean sync;
	/** 业务类型 */
	public int businessType;
	/** 服务器地址 */
	public String server;
	/** 座席标识 */
	public String udn;
	/**
	 * <li>0：获取所有版本信息（GET请求）</li>
	 * <li>2：获取指定版本的密钥</li>
	 */
	public int flag;
	/** ekey版本列表 */
	public List<Integer> versions;
	/**
	 * KMS业务监听器
	 * <li>-1：表示失败，调用getBusinessType()获取业务类型</li>
	 * <li>0：成功，调用getEKeyList()获取业务数据</li>
	 * */
	public Listener listener;
	/** 接口请求次数(重试次数) */
	public int requestCount;
	/** ekey列表 */
	public List<EKeyBean> ekeyList;

	/**
	 * Copies Builder fields by reference, so the versions list is the caller's own list; ekeyList
	 * starts empty and requestCount at zero.
	 */
	public KmsBusiness(Builder builder) {

		this.sync = builder.sync;
		this.businessType = builder.businessType;
		this.server = builder.server;
		this.udn = builder.udn;
		this.flag = builder.flag;
		this.versions = builder.versions;
		this.listener = builder.listener;

		this.ekeyList = new ArrayList<EKeyBean>();
		this.requestCount = 0;
	}

	/**
	 * Builds the client on first use only, with a 3 s connect timeout, 5 s write and read
	 * timeouts, redirects followed between HTTP and HTTPS, and the socket factory set by
	 * SSLSocketClient.
	 */
	public final OkHttpClient getOkHttpClient() {
		if(okHttpClient == null) {
			OkHttpClient.Builder builder = new OkHttpClient.Builder()
					.followRedirects(true)
					.followSslRedirects(true);
			builder = builder.connectTimeout(3, TimeUnit.SECONDS).writeTimeout(5, TimeUnit.SECONDS)
					.readTimeout(5, TimeUnit.SECONDS);
			//设置Https信任证书
			okHttpClient = SSLSocketClient.setSSLSocketFactory(builder).build();
		}
		return okHttpClient;
	}

	public final String buildUrl() {
		StringBuilder url = new StringBuilder();
		url.append("https://");
		url.append(this.server);
		url.append("/ekeyfile/users/");
		url.append(this.udn);
		url.append("/index");

		// 添加参数
		if (flag == 0) {
			url.append("?mode=all");
		}
		return url.toString();
	}

	/**
	 * Concatenates the children in order between an opening and closing tag, inserting their text
	 * as given; with no children the result is an empty element such as <ekeylist></ekeylist>.
	 */
	public final String buildElement(String tag, String... elements) {
		String elementStr = "";
		for (String element : elements) {
			elementStr += element;
		}
		return "<" + tag + ">" + elementStr + "</" + tag + ">";
	}

	public final String buildXml(int flag, List<Integer> versions) {
		String root;
		String flagStr, ekeyListStr;
		// Only flag 2 becomes 1 in the body; every other nonzero flag that reaches here is sent as
		// 0.
		flagStr = buildElement("flag", flag == 2 ? "1" : "0");

		List<String> versionList = new ArrayList<String>();
		if (versions != null && versions.size() > 0) {
			for (Integer version : versions) {
				String elementStr = buildElement("version", version.toString());
				versionList.add(elementStr);
			}
		}
		// Example: flag 2 with versions [3, 5] gives
		// <root><flag>1</flag><ekeylist><version>3</version><version>5</version></ekeylist></root>;
		// null or empty versions give an empty ekeylist.
		ekeyListStr = buildElement("ekeylist", versionList.toArray(new String[versionList.size()]));
		root = buildElement("root", flagStr, ekeyListStr);

		return root;
	}

	public void updateKms() {
		try {
			// Counted before sending, so getRequestCount includes attempts that later fail or
			// throw.
			++requestCount;
			String xml = null;
			RequestBody body = null;
			if (flag != 0) {
				xml = buildXml(flag, versions);
				LogUtil2.debug(TAG, "xmlParam:" + xml);
				body = RequestBody.create(MediaType.parse("application/xml"), xml);
			}
			// GET when no XML was built (flag 0), otherwise POST with the XML body; execute blocks
			// until a response arrives or a timeout fires.
			Request request = new Request.Builder().url(buildUrl()).method(xml == null ? "GET" : "POST", body).build();
			Call call = getOkHttpClient().newCall(request);
			LogUtil2.debug(TAG, "updateKms url:" + request.toString());
			Response response = call.execute();
			LogUtil2.debug(TAG, "response:" + response.code());
			if (response.isSuccessful()) {
				// Parse errors are caught inside parseEKeyListXml, so a malformed 2xx body still
				// reports 0, with ekeyList holding whatever was read before the error.
				parseEKeyListXml(response.body().string());
				if (listener != null) {
					listener.onResult(0, this);
				}
			} else {
				if (listener != null) {
					listener.onResult(-1, this);
				}
			}
			response.close();
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil2.debug(TAG, "updateKms exception:" + e.toString());
			if (listener != null) {
				listener.onResult(-1, this);
			}
		}
	}

	public final void parseEKeyListXml(String xmlString) {
		ekeyList.clear();

		// 读取XML内容
		DocumentBuilderFactory domfac = DocumentBuilderFactory.newInstance();
		// 禁止解析外部实体；解析器不支持该特性时忽略
		try {
			// Turns off external entity loading; if the parser rejects a feature, the exception is
			// ignored and parsing goes on with its defaults.
			domfac.setFeature("http://xml.org/sax/features/external-general-entities", false);
			domfac.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (Exception ignored) {
		}
		StringReader sr = new StringReader(xmlString);
		InputSource is = new InputSource(sr);
		try {
			DocumentBuilder dombuilder = domfac.newDocumentBuilder();
			org.w3c.dom.Document doc = dombuilder.parse(is);

			// Each ekeyversion element anywhere in the document, in document order, becomes one
			// EKeyBean built from its direct children with these exact names; absent children keep
			// the defaults. A non-numeric number field ends the loop, keeping only beans already
			// added.
			NodeList listByTag = doc.getElementsByTagName("ekeyversion");
			for (int i = 0; i < listByTag.getLength(); i++) {
				Node ekeyversion = listByTag.item(i);
				NodeList children = ekeyversion.getChildNodes();
				EKeyBean item = new EKeyBean();
				for (int j = 0; j < children.getLength(); j++) {
					Node node = children.item(j);
					if ("version".equals(node.getNodeName())) {
						item.setVersion(Integer.parseInt(node.getTextContent()));
					} else if ("status".equals(node.getNodeName())) {
						item.setStatus(Integer.parseInt(node.getTextContent()));
					} else if ("content".equals(node.getNodeName())) {
						item.setContent(node.getTextContent());
					} else if ("arc4num".equals(node.getNodeName())) {
						item.setArc4Num(Integer.parseInt(node.getTextContent()));
					} else if ("aes128num".equals(node.getNodeName())) {
						item.setAes128Num(Integer.parseInt(node.getTextContent()));
					} else if ("aes256num".equals(node.getNodeName())) {
						item.setAes256Num(Integer.parseInt(node.getTextContent()));
					}
				}
				ekeyList.add(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil2.debug(TAG, "parseEKeyListXML exception:" + e.toString());
		}
		LogUtil2.debug(TAG, "parseEKeyListXML size:" + ekeyList.size());
	}

	/**
	 * Returns the live list, which the next parse clears and refills.
	 */
	public List<EKeyBean> getEKeyList() {
		return ekeyList;
	}

	public int getBusinessType() {
		return businessType;
	}

	public int getRequestCount() {
		return requestCount;
	}

	public boolean isSync() {
		return sync;
	}

	public static final class Builder {
		public int tag;
		public boolean sync;
		public int businessType;
		public String server;
		public String udn;
		public int flag;
		public List<Integer> versions;
		public Listener listener;

		public Builder() {
			tag = 0;
			sync = false;
			businessType = 0;
			server = "";
			udn = "";
			flag = 0;
			versions = null;
			listener = null;
		}

		public Builder setTag(int tag) {
			this.tag = tag;
			return this;
		}

		public Builder setSync(boolean sync) {
			this.sync = sync;
			return this;
		}

		public Builder setBusinessType(int businessType) {
			this.businessType = businessType;
			return this;
		}

		public Builder setServer(String server) {
			this.server = server;
			return this;
		}

		public Builder setUdn(String udn) {
			this.udn = udn;
			return this;
		}

		public Builder setFlag(int flag) {
			this.flag = flag;
			return this;
		}

		public Builder setVersions(List<Integer> versions) {
			this.versions = versions;
			return this;
		}

		public Builder setListener(Listener listener) {
			this.listener = listener;
			return this;
		}

		public KmsBusiness build() {
			return new KmsBusiness(this);
		}
	}

	public static interface Listener {
		void onResult(int code, KmsBusiness businessOperated);
	}
}
