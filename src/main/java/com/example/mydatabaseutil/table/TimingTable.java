package com.example.mydatabaseutil.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 定时数据库; the whole row is also the JSON of a type-3 (timing) profile.
 */
@DatabaseTable(tableName = "t_timing")
public class TimingTable implements Serializable {
	public static final String ID = "id";
	public static final String PID = "c_pid";
	public static final String KEY = "c_key";
	public static final String GWID = "c_gwid";
	public static final String NAME = "c_name";
	public static final String TIME = "c_time";
	public static final String ACTION = "c_action";
	public static final String REPEAT = "c_repeat";
	public static final String DEVICE_TYPE = "c_device_type";

	/** The server's profile id is kept as the row id. */
	@DatabaseField(generatedId = true, allowGeneratedIdInsert = true)
	private int id;

	/** 服务器上的配置id */
	@DatabaseField(columnName = PID)
	private int pid;

	/** 目标: 设备编码或情景的配置id */
	@DatabaseField(columnName = KEY)
	private String key;

	@DatabaseField(columnName = GWID)
	private String gwid;

	@DatabaseField(columnName = NAME)
	private String name;

	/** "时:分" */
	@DatabaseField(columnName = TIME)
	private String time;

	/** 0 关, 101 开 */
	@DatabaseField(columnName = ACTION)
	private int action;

	/** 星期位: 周日 1, 周一 2 ... 周六 64 */
	@DatabaseField(columnName = REPEAT)
	private int repeat;

	/** 1 情景, 2 防区, 3 设备 */
	@DatabaseField(columnName = DEVICE_TYPE)
	private int deviceType;

	public int getId() {
		return id;
	}

	/**
	 * With allowGeneratedIdInsert, a nonzero id set here is inserted as given. If it is left at 0,
	 * the database assigns one.
	 */
	public void setId(int id) {
		this.id = id;
	}

	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getGwid() {
		return gwid;
	}

	public void setGwid(String gwid) {
		this.gwid = gwid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTime() {
		return time;
	}

	/**
	 * Stored as text, so ordering by c_time compares characters: "9:30" sorts after "10:00" unless
	 * hours have two digits.
	 */
	public void setTime(String time) {
		this.time = time;
	}

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public int getRepeat() {
		return repeat;
	}

	public void setRepeat(int repeat) {
		this.repeat = repeat;
	}

	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
	}

	/**
	 * Whether the weekday bit (or bits) is set in repeat.
	 */
	public boolean isRepeated(byte day) {
		// Example: repeat 65 is Sunday 1 plus Saturday 64, so day 2 gives false and day 64 gives
		// true. When day has several bits, any one of them set gives true.
		return (repeat & day) != 0;
	}

	@Override
	public String toString() {
		// The timing name is the label in lists.
		return name;
	}
}
