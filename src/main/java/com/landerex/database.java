package com.landerex;

public class database {

	/**
	 * 查询违法代码的罚款与记分
	 * @param dm 违法代码
	 * @return 罚款与记分，查不到时为空
	 */
	public wfdm getdm(String dm) {
		wfdm d = new wfdm();
		String[] a = (new http()).getdm("dm=" + dm).split("<#>");
		if (a.length == 2) {
			d.fk = a[0];
			d.jf = a[1];
		}
		return d;
	}
}
