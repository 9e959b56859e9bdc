package brasaria.android.channels.Info;

/**
 * Names the channel of this build. Brasaria_Channels_Manage.init loads this class by reflection and
 * then the channel class it names. The version is "<sdk>_<op id>.<channel version>".
 */
public class Brasaria_Channels_Info {
	public String getPackageName() {
		return "brasaria.android.channels.Egame";
	}

	public String getClassName() {
		return "Brasaria_Egame_Charging";
	}

	public String getChannelsVer() {
		return "015_10051.001";
	}
}
