/*
 * Turns the server's list of a gateway's devices into DeviceTable rows, one per DataBean, through
 * createDeviceTable.
 */
package com.elvadex.lifecube.entity;

import com.elvadex.user.entity.Reply;
import com.example.mydatabaseutil.table.DeviceTable;

import java.util.List;

/**
 * Reply of gateway/gatewayDeviceDump.life: the devices registered on a gateway.
 */
public class GatewayDeviceEntity extends Reply<List<GatewayDeviceEntity.DataBean>> {
	public static class DataBean {
		private int id;
		private String gwid;
		private String deviceCode;
		private int deviceType;
		private String name;
		private int status;
		private String room;

		/**
		 * The server's numeric id becomes the row's did. The room is copied only when present, so
		 * a missing room keeps DeviceTable's own value.
		 */
		public DeviceTable createDeviceTable() {
			DeviceTable table = new DeviceTable();
			table.setDid(id);
			table.setGwid(gwid);
			table.setCode(deviceCode);
			table.setdType(deviceType);
			table.setName(name);
			table.setState(status);
			if (room != null) {
				table.setRoom(room);
			}
			return table;
		}
	}
}
