/*
 * Holds fixed sample content in two static arrays: expense category names and one journey tree
 * built with the SampleJourney, SampleSpot, SampleExpense and SamplePhoto constructors. The
 * journey has four spots, each with its own expenses and photos, plus three journey-level expenses
 * and two journey-level photos. Every value is a literal string, number or drawable resource id;
 * nothing here is computed or read from storage.
 */
package com.example.myjourney.sample;

import com.dradalin.myjourney.R;

public class SampleData {
	
	/**
	 * The expenses below name their categories only by string, and each uses "Food" or "Others",
	 * both spelled exactly as in this list.
	 */
	public static String[] sampleExpenseCategories =
		{
			"Food",
			"Transportation",
			"Clothing",
			"Toys",
			"Souvenirs",
			"Others",
	};
	
	/**
	 * Arguments follow SampleJourney's constructor order, so "Some notes here." lands in remark,
	 * the only text parameter after the zoom level. Spots give start and end as separate date and
	 * time strings, and their dates lack zero padding, such as "2013-9-22" beside the journey's
	 * "2013-11-01". Expenses run description, category, currency, amount, date, time, remark, all
	 * in HKD; the journey-level ones have empty date and time. Photos set only description and
	 * resource id, leaving date, path, image_file and remark empty. The last two spots pass empty
	 * expense arrays, not null.
	 */
	public static SampleJourney[] sampleJourneys =
	{
		new SampleJourney(
				"Beijing Tour",
				"Beijing",
				"2013-11-01",
				"2013-11-10",
				40.1032860,
				116.4313892,
				4.62f,
				"Some notes here.",
				R.drawable.map_beijing,
				new SampleSpot[]
				{
					new SampleSpot(
							"National Museum of China",
							"2013-9-22",
							"10:00",
							"2013-9-22",
							"11:00",
							39.90575298286265,
							116.40164215117692,
							15.30f,
							"",
							"",
							R.drawable.map_museum,
							new SampleExpense[]
							{
								new SampleExpense("Lunch", "Food", "HKD", 21.5d, "2013-1-1", "01:00", ""),
								new SampleExpense("Coffee", "Food", "HKD", 20.0d, "2013-1-1", "01:00", ""),
								new SampleExpense("Dinner", "Food", "HKD", 30.0d, "2013-1-1", "01:00", ""),
							},
							new SamplePhoto[]
							{
								new SamplePhoto(
										"",
										"Museum 1",
										"",
										"",
										R.drawable.museum_1,
										""
										),
								new SamplePhoto(
										"",
										"Museum 2",
										"",
										"",
										R.drawable.museum_2,
										""
										),
								new SamplePhoto(
										"",
										"Museum 3",
										"",
										"",
										R.drawable.museum_3,
										""
										),
								}
						),
					new SampleSpot(
							"Forbidden City",
							"2013-9-23",
							"10:00",
							"2013-9-23",
							"17:00",
							39.918018074399825,
							116.3971980661154,
							14.70f,
							"",
							"",
							R.drawable.map_forbidden_city,
							new SampleExpense[]
							{
								new SampleExpense("Breakfast", "Food", "HKD", 12.1d, "2013-2-2", "02:00", ""),
								new SampleExpense("Lunch", "Food", "HKD", 22.1d, "2013-3-3", "03:00", ""),
								new SampleExpense("Dinner", "Food", "HKD", 32.1d, "2013-4-4", "04:00", ""),
							},
							new SamplePhoto[]
							{
								new SamplePhoto(
										"",
										"Forbidden City 1",
										"",
										"",
										R.drawable.forbidden_city_1,
										""
										),
								new SamplePhoto(
										"",
										"Forbidden City 2",
										"",
										"",
										R.drawable.forbidden_city_2,
										""
										),
								new SamplePhoto(
										"",
										"Forbidden City 3",
										"",
										"",
										R.drawable.forbidden_city_3,
										""
										),
								new SamplePhoto(
										"",
										"Forbidden City 3",
										"",
										"",
										R.drawable.forbidden_city_4,
										""
										),
								}
						),
					new SampleSpot(
							"Temple of Heaven",
							"2013-9-24",
							"9:00",
							"2013-9-24",
							"12:00",
							39.883923028915746,
							116.40631288290024,
							14.36f,
							"",
							"",
							R.drawable.map_temple,
							new SampleExpense[]
							{
							},
							new SamplePhoto[]
							{
								new SamplePhoto(
										"",
										"Temple of Heaven 1",
										"",
										"",
										R.drawable.temple_of_heaven_1,
										""
										),
								new SamplePhoto(
										"",
										"Temple of Heaven 2",
										"",
										"",
										R.drawable.temple_of_heaven_2,
										""
										),
								}
						),
					new SampleSpot(
							"Great Wall Juyongguan",
							"2013-9-24",
							"13:00",
							"2013-9-24",
							"17:00",
							40.29153791274073,
							116.07213512063028,
							15.82f,
							"",
							"",
							R.drawable.map_great_wall,
							new SampleExpense[]
							{
							},
							new SamplePhoto[]
							{
								new SamplePhoto(
										"",
										"Great Wall 1",
										"",
										"",
										R.drawable.great_wall_1,
										""
										),
								new SamplePhoto(
										"",
										"Great Wall 2",
										"",
										"",
										R.drawable.great_wall_2,
										""
										),
								}
						),
				},
				new SampleExpense[] 
				{
					new SampleExpense("Tour Fee", "Others", "HKD", 2900d, "", "", ""),
					new SampleExpense("Airport TaxTour Fee", "Others", "HKD", 450d, "", "", ""),
					new SampleExpense("Tour Guide Fee", "Others", "HKD", 300d, "", "", ""),
				},
				new SamplePhoto[]
				{
					new SamplePhoto(
							"",
							"HK Airport #1",
							"",
							"",
							R.drawable.hk_airport_1,
							""
							),
					new SamplePhoto(
							"",
							"HK Airport #2",
							"",
							"",
							R.drawable.hk_airport_2,
							""
							),
				}
				)
	};
}
