package com.elvadex.lifecube.entity;

import com.elvadex.user.entity.Reply;
import com.example.mydatabaseutil.table.GatewayInfoTable;

import java.util.List;

/**
 * Reply of gateway/listThisGateways.life: the gateways of a user.
 */
public class GatewayInfoEntity extends Reply<List<GatewayInfoEntity.DataBean>> {
	public static class DataBean {
		private String gwid;
		private String name;
		/** JSON list of RoomInfo */
		private String room;
		private int rootUserId;

		public GatewayInfoTable createGatewayInfoTable() {
			// room goes into the table as the raw JSON text, unparsed.
			return new GatewayInfoTable(gwid, name, room, rootUserId);
		}
	}
}
