/*
 * Holds one sample photo; the constructor copies its six arguments into the same-named public
 * fields, with resource_id the only int and the rest strings.
 */
package com.example.myjourney.sample;

public class SamplePhoto {
	public String photo_date;
	public String description;
	public String path;
	public String image_file;
	public int resource_id;
	public String remark;
	
	public SamplePhoto(String photo_date,
				String description,
				String path,
				String image_file,
				int resource_id,
				String remark)
	{
		this.photo_date = photo_date;
		this.description = description;
		this.path = path;
		this.image_file = image_file;
		this.resource_id = resource_id;
		this.remark = remark;
	}
}
