package com.elvadex.lifecube.entity;

/**
 * Reply of gateway/gatewayGetMQPassport.life: where and as whom the app connects to MQTT.
 */
public class MqInfo {
	private int resultCode;
	private String message;
	private DataBean data;

	public int getResultCode() {
		return resultCode;
	}

	public String getMessage() {
		return message;
	}

	public DataBean getData() {
		return data;
	}

	public static class DataBean {
		private String IP;
		private String port;
		private String userName;
		private String password;

		public String getIP() {
			return IP;
		}

		public String getPort() {
			return port;
		}

		public String getUserName() {
			return userName;
		}

		public String getPassword() {
			return password;
		}
	}
}
