package cn.com.selberel.solar.beanbag;

import java.util.HashMap;
import java.util.Map;

import cn.com.selberel.solar.data.bean.Capability;
import cn.com.selberel.solar.data.bean.ConfigData;
import cn.com.selberel.solar.data.bean.DefaultData;
import cn.com.selberel.solar.data.bean.MachineInfo;
import cn.com.selberel.solar.data.bean.ProtocolInfo;
import cn.com.selberel.solar.data.bean.WorkInfo;

/**
 * The beans of one unit, one of each, looked up by key: "workinfo" (live readings), "workfault"
 * (a second WorkInfo, the slot-0 parallel snapshot), "machineinfo", "configdata", "capability",
 * "defaultdata" and "protocolinfo". Every processor, each parallel sub-processor too, owns a bag;
 * the beans live as long as the bag. An unknown key gives null.
 */
public class BeanBag {

	private Map<String, Object> beans = new HashMap<String, Object>();

	public BeanBag() {
		beans.put("workinfo", new WorkInfo());
		beans.put("workfault", new WorkInfo());
		beans.put("machineinfo", new MachineInfo());
		beans.put("configdata", new ConfigData());
		beans.put("capability", new Capability());
		beans.put("defaultdata", new DefaultData());
		beans.put("protocolinfo", new ProtocolInfo());
	}

	public Object getBean(String key) {
		return beans.get(key);
	}
}
