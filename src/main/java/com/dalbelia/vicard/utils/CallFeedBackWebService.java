package com.dalbelia.vicard.utils;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class CallFeedBackWebService {
	private static final String NAMESPACE = "http://webservice.vendor.example/";

	// webservice 地址, used when no other server is set
	private static final String URL = "http://203.0.113.10:80/emailServer/emailService?";

	// 方法名
	private static final String METHOD_NAME = "doEmailforAndroid";

	/**
	 * Static and shared by every call, so post is synchronized and each call returns its own
	 * result. 1 is also the value returned after any failure.
	 */
	private static int result = 1;

	public static synchronized int post(String subject, String content, String contact,
			String server) {
		try {
			// 指定WebService的命名空间和调用的方法名
			SoapObject rpc = new SoapObject(NAMESPACE, METHOD_NAME);
			// 设置需调用WebService接口需要传入的参数
			rpc.addProperty("subject", subject);
			rpc.addProperty("content", content);
			rpc.addProperty("contact", contact);

			// 生成调用WebService方法的SOAP请求信息,并指定SOAP的版本
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.bodyOut = rpc;
			// 设置请求体
			envelope.setOutputSoapObject(rpc);

			HttpTransportSE ht = new HttpTransportSE(server.equals("") ? URL : server);
			// 使用call方法调用WebService方法
			ht.call(null, envelope);
			// 从bodyIn中获取WebService方法的返回结果
			SoapObject ob = (SoapObject) envelope.bodyIn;
			// A missing or non-numeric "result", or a bodyIn that is not a SoapObject, throws
			// here. The catch then turns that into 1.
			result = Integer.valueOf(ob.getProperty("result").toString());
		} catch (Exception e) {
			result = 1;
		}
		return result;
	}
}
