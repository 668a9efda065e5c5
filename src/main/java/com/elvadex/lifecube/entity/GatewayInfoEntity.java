package com.elvadex.lifecube.entity;

import com.example.mydatabaseutil.table.GatewayInfoTable;

import java.util.List;

/**
 * Reply of gateway/listThisGateways.life: the gateways of a user.
 */
public class GatewayInfoEntity {
	private int resultCode;
	private String message;
	private List<DataBean> data;

	public int getResultCode() {
		return resultCode;
	}

	public String getMessage() {
		return message;
	}

	public List<DataBean> getData() {
		return data;
	}

	public static class DataBean {
		private String gwid;
		private String name;
		/** JSON list of RoomInfo */
		private String room;
		private int rootUserId;

		public GatewayInfoTable createGatewayInfoTable() {
			return new GatewayInfoTable(gwid, name, room, rootUserId);
		}
	}
}
