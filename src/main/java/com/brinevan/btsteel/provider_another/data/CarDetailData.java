/*
 * Carries one vehicle's details as four plain strings: the plate number plus the owner face photo,
 * vehicle front photo and road transport permit photo. It has only getters and setters, with no
 * checking or conversion, so each value comes back exactly as it was set.
 */
package com.brinevan.btsteel.provider_another.data;

import com.brinevan.logistics.data.BaseData;

public class CarDetailData extends BaseData {
	private String vehicleName;//车牌号
	private String dlsFacePhoto;//货主人脸照片
	private String headPhoto;//车头照片
	private String roadPermitPhoto;//道路运输证
	public String getVehicleName() {
		return vehicleName;
	}
	public void setVehicleName(String vehicleName) {
		this.vehicleName = vehicleName;
	}
	public String getDlsFacePhoto() {
		return dlsFacePhoto;
	}
	public void setDlsFacePhoto(String dlsFacePhoto) {
		this.dlsFacePhoto = dlsFacePhoto;
	}
	public String getHeadPhoto() {
		return headPhoto;
	}
	public void setHeadPhoto(String headPhoto) {
		this.headPhoto = headPhoto;
	}
	public String getRoadPermitPhoto() {
		return roadPermitPhoto;
	}
	public void setRoadPermitPhoto(String roadPermitPhoto) {
		this.roadPermitPhoto = roadPermitPhoto;
	}
}
