package app.settings;

import cat.bcn.bcnsostenible.database.entity.Category;

import app.config.types.ValidationError;

import java.util.ArrayList;
import java.util.List;

/**
 * Point data in edition, kept as a singleton.
 *
 */

public class PointDraft {

	/**
	 * Created on first use by getInstance. The field is public, so setting it to null makes the
	 * next getInstance start a new, empty draft.
	 */
	public static PointDraft instance = null;

	public String title, code, summary, street, region, city, postalCode, phone, email, website, notes;
	// Written by the add-point steps: the description (first step), the social network accounts
	// (contact step) and the chosen image (validation step); title is the point name and summary
	// the address text.
	public String description, twitter, facebook, instagram, googleplus, imagePath;
	public ArrayList<Category> categories = null;
	public double latitude, longitude;
	public List<ValidationError> entries;

	public boolean saved;


	/**
	 * Get the singleton instance.
	 * If not already instantiated it does it now.
	 */
	public static PointDraft getInstance() {

		if (instance == null) {
			instance = new PointDraft();
		}

		return instance;
	}


	public ArrayList<Category> getCategories() {

		// Created on first access so callers never get null, even after the field was cleared.
		if (categories == null) categories = new ArrayList<Category>();

		return categories;
	}

	public List<ValidationError> getErrors() {

		// Created on first access, like the categories list.
		if (entries == null) entries = new ArrayList<ValidationError>();

		return entries;
	}
}
