package cn.com.selberel.solar.configure;

import java.util.Properties;

/**
 * The customer's settings: the name the program shows and which help languages it ships.
 */
public class CustomerConfig {

	private final Properties props;

	public CustomerConfig(Properties props) {
		this.props = props;
	}

	public String getCustomerName() {
		return props.getProperty("customerName", "");
	}

	public boolean isEnglish() {
		return Boolean.parseBoolean(props.getProperty("helpEnglish"));
	}

	public boolean isTurkish() {
		return Boolean.parseBoolean(props.getProperty("helpTurkish"));
	}

	public boolean isRussian() {
		return Boolean.parseBoolean(props.getProperty("helpRussian"));
	}
}
