package com.elvadex.lifecube.entity;

import com.elvadex.user.entity.Reply;

/**
 * Reply of gateway/gatewayGetMQPassport.life: where and as whom the app connects to MQTT.
 */
public class MqInfo extends Reply<MqInfo.DataBean> {
	/**
	 * No setters: the fields are filled only by parsing the reply.
	 */
	public static class DataBean {
		private String IP;
		/**
		 * The port comes as text, not as a number.
		 */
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
