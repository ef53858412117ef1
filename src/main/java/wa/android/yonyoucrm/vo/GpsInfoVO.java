/*
 * Serializable, so an ArrayList of these can travel as an Intent extra, as the "gpsinfo" extra
 * does in VisitAdapterTest.
 */
package wa.android.yonyoucrm.vo;

import java.io.Serializable;

/**
 * 拜访的GPS信息
 */
public class GpsInfoVO implements Serializable
{
	private String address;

	public String getAddress()
	{
		return address;
	}

	public void setAddress(String address)
	{
		this.address = address;
	}
}
