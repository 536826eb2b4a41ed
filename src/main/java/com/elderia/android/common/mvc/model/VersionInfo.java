/*
 * Holds a release version and its download URL. isNewerThan compares version strings one
 * dot-separated number at a time.
 */
package com.elderia.android.common.mvc.model;

import java.io.Serializable;

import com.obdaza.android.mvc.model.JsonField;
import com.obdaza.android.mvc.model.JsonModel;
import com.obdaza.android.util.text.StringEncoder;

public final class VersionInfo extends JsonModel implements Serializable {

	private static final long serialVersionUID = -1112372324885489231L;

	@JsonField(name = "version")
	public String version;

	@JsonField(name = "download_url")
	public String downloadUrl;

	/**
	 * Returns true when this object's version is higher than the argument. A null argument with a
	 * non-null own version counts as older, while two nulls, equal strings or a null own version
	 * give false. Missing parts count as 0. For example, an own version of "1.3" against "1.2.9"
	 * compares 1 = 1, then 3 > 2, and gives true, while "1.2" against "1.2.1" gives false at the
	 * third part.
	 */
	public final boolean isNewerThan(String version) {
		boolean result = false;
		if ((version != null) || (this.version != null)) {
			if (version == null)
				result = true;
			else if ((this.version != null)
					&& (!version.equalsIgnoreCase(this.version))) {
				String[] vi = version.split("\\.");
				String[] cv = this.version.split("\\.");

				int ml = Math.max(vi.length, cv.length);
				result = false;
				for (int i = 0; i < ml; i++) {
					int ver = 0;
					if (i < cv.length)
						ver = StringEncoder.toInt(cv[i]);
					int remote = 0;
					if (i < vi.length)
						remote = StringEncoder.toInt(vi[i]);
					// The first part where the two versions differ decides the result. A lower own
					// part stops with false, and equal parts move on to the next one.
					if (ver <= remote) {
						if (ver < remote)
							break;
						continue;
					}
					result = true;
				
					break;
				}
			}
		}
		return result;
	}
}
