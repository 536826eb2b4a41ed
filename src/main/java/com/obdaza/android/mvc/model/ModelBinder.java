/*
 * Copies values from a JSON object onto the public, non-static, JsonField-annotated fields of a
 * JsonModel subclass using reflection. The constructor scans the class once and keeps each
 * annotation under its field name; bindJson then walks that map, resolves each field on the
 * model's class and skips any whose name key is absent from the JSON. Fields whose type ClassType
 * recognises are read with org.json opt getters that default to zero. Other fields are filled
 * either as a collection of nested models or as a single nested model, each built by newModel,
 * which recurses through JsonModel.fromJson.
 */
package com.obdaza.android.mvc.model;

import com.obdaza.android.util.DateUtil;
import com.obdaza.android.util.JsonUtil;
import com.obdaza.android.util.LogUtil;
import com.obdaza.android.util.ReflectUtil;
import com.obdaza.android.util.type.ClassType;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

final public class ModelBinder {

	/**
	 * Filled only in the constructor and read afterwards, so one binder can be reused for every
	 * instance of the class.
	 */
	private Map<String, JsonField> annotatedFields;

	public ModelBinder(Class<?> modelClazz) {
		annotatedFields = new HashMap<String, JsonField>();
		collectAnnotatedFields(modelClazz);
	}

	/**
	 * Automatically bind JSON data into model (JsonModel)
	 * 
	 * @param model
	 *            JSON Model instance
	 * @param jsonObject
	 *            JSONObject representation of data
	 */
	public final void bindJson(JsonModel model, JSONObject jsonObject) {

		if (model == null || jsonObject == null) {
			return;
		}

		for (Map.Entry<String, JsonField> entry : annotatedFields.entrySet()) {
			final Field field = ReflectUtil.getField(model.getClass(),
					entry.getKey());
			JsonField jsonField = entry.getValue();

			// org.json reports a key holding JSON null as present, so such fields still go on to
			// be converted.
			if (field == null || !jsonObject.has(jsonField.name())) {
				continue;
			}

			Class<?> clazz = field.getType();
			// A null result means the switch below cannot handle the type, so the field is treated
			// as a collection or as a nested model.
			ClassType typeValue = ClassType.fromHashCode(clazz
					.hashCode());
			if (typeValue == null) {

				if (Collection.class.isAssignableFrom(field.getType())) {

					JSONArray arrayObject = null;

					if (jsonField != null && jsonObject != null) {
						// For nested collections, name selects an object and path selects the
						// array inside it; for example, name "data" with path "items" reads
						// {"data":{"items":[...]}}. With an empty path the field is left
						// untouched.
						if (jsonField.nested()) {
							final JSONObject nestedObject = JsonUtil.getJsonObject(jsonObject,
									jsonField.name());
							if (nestedObject != null && !StringUtils.isEmpty(jsonField.path())) {
								arrayObject = JsonUtil.getJsonArray(nestedObject, jsonField.path());
							}
						} else {
							arrayObject = JsonUtil.getJsonArray(jsonObject, jsonField.name());
						}
					}


					if (field != null && model != null && arrayObject != null) {

						Type genericType = field.getGenericType();
						Class<?> dataClazz = null;
						
						// Only the first type argument is used; a raw collection field gives no
						// element class and is left unset.
						if (genericType != null && genericType instanceof ParameterizedType) {
							Type[] typeArguments = ((ParameterizedType) genericType)
									.getActualTypeArguments();
							if (typeArguments != null && typeArguments.length > 0) {
								dataClazz = (Class<?>) typeArguments[0];
							}
						}

						if (dataClazz != null && JsonModel.class.isAssignableFrom(dataClazz)) {

							Method m = ReflectUtil.getMethod(field.getType(),
									"add", Object.class);

							if (m != null) {

								final Object collection = ReflectUtil.newInstance(field.getType());
								final int jlen = arrayObject.length();

								// Any element for which newModel returns null is skipped, so the
								// collection can end up shorter than the array.
								for (int j = 0; j < jlen; j++) {

									Object obj = newModel(dataClazz,
											JsonUtil.getJsonObjectAt(arrayObject, j));

									if (obj != null) {
										ReflectUtil.invoke(m, collection, obj);
									}
								}

								ReflectUtil.setFieldValue(field, model, collection);
							}
						}
					}
				} else {
					// When name does not lead to an object, newModel returns null and the field is
					// set to null.
					JSONObject jsonValue = null;

					if (jsonField != null && jsonObject != null) {
						jsonValue = JsonUtil.getJsonObject(jsonObject, jsonField.name());
						if (jsonField.nested() && jsonValue != null
								&& StringUtils.isNotEmpty(jsonField.path())) {
							jsonValue = JsonUtil.getJsonObject(jsonValue, jsonField.path());
						}
					}

					final Object value = newModel(field.getType(), jsonValue);
					ReflectUtil.setFieldValue(field, model, value);
				}

			} else {
				try {

					switch (typeValue) {
					case BooleanType:
					case booleanType:
						// Booleans are read as numbers: 1 gives true, while 0, -1, a missing value
						// or a non-numeric value gives false.
						field.set(model, Boolean.valueOf(jsonObject.optInt(jsonField.name(), 0) > 0));
						break;
					case IntegerType:
					case intType:
						field.set(model, Integer.valueOf(jsonObject.optInt(jsonField.name(), 0)));
						break;
					case StringType:
						field.set(model, jsonObject.optString(jsonField.name()));
						break;
					case DoubleType:
					case doubleType:
						field.set(model, Double.valueOf(jsonObject.optDouble(jsonField.name(), 0)));
						break;
					case FloatType:
					case floatType:
						field.set(model, Float.valueOf((float) jsonObject.optDouble(jsonField.name(), 0)));
						break;
					case longType:
					case LongType:
						field.set(model, Long.valueOf(jsonObject.optLong(jsonField.name(), 0)));
						break;
					case DateType:
						// The number is taken as seconds and scaled to milliseconds; 1500 becomes
						// 1,500,000 ms, and 0 gives the epoch.
						long d = jsonObject.optLong(jsonField.name(), 0);
						field.set(model, new Date(d * 1000));
						break;
					case CalendarType:
						field.set(model, DateUtil.calendarFromSeconds(jsonObject
								.optLong(jsonField.name(), 0)));
						break;
					case GregorianCalendarType:
						long n = jsonObject.optLong(jsonField.name(), 0);
						GregorianCalendar calendar = new GregorianCalendar();
						calendar.setTimeInMillis(n * 1000);
						field.set(model, calendar);
						break;
					default:
						break;
					}

				} catch (IllegalArgumentException e) {
					// The error is logged and the loop moves on to the next field.
					LogUtil.logException(e);
				} catch (IllegalAccessException e) {
					LogUtil.logException(e);
				}
			}
		}

	}

	// creates an instance of the model class and fills it from the JSON object
	private static JsonModel newModel(Class<?> modelClazz, JSONObject jsonValue) {

		// Stays null if the class is null, the JSON is null, the class is not a JsonModel, or
		// instantiation yields null.
		JsonModel entity = null;

		if (modelClazz != null && jsonValue != null && JsonModel.class.isAssignableFrom(modelClazz)) {
			entity = (JsonModel) ReflectUtil.newInstance(modelClazz);
			if (entity != null) {
				entity.fromJson(jsonValue);
			}
		}

		return entity;

	}

	private void collectAnnotatedFields(Class<?> modelClazz) {
		if (modelClazz != null) {

			// getFields returns only public fields, inherited ones included, so non-public
			// annotated fields are never bound.
			for (Field field : modelClazz.getFields()) {

				if (Modifier.isStatic(field.getModifiers())) {
					// skip it we don't care about it.
					continue;
				}

				JsonField jsonField = field.getAnnotation(JsonField.class);
				if (jsonField != null) {
					annotatedFields.put(field.getName(), jsonField);
				}
			}

		}
	}


}
