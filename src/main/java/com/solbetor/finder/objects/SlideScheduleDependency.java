package com.solbetor.finder.objects;

/**
 * A single slide schedule dependency.
 *
 */
public class SlideScheduleDependency {
	public Type type;

	/**
	 * Create the object with the passed in int type.
	 * This will convert the int to a Type passed from the web service.
	 */
	public SlideScheduleDependency(int type) {
		setType(getEnumTypeForInt(type));
	}
	
	/**
	 * Create the object with the passed in type.
	 */
	public SlideScheduleDependency(Type type) {
		setType(type);
	}
	
	/**
	 * Returns the Type of dependency using the integer from the webservice.
	 */
	public static Type getEnumTypeForInt(int type){
		Type type2;
		switch (type){
		case 1:
			type2 = Type.MessageCount;
			break;
		case 2:
			type2 = Type.Games;
			break;
		case 3:
			type2 = Type.Favorites;
			break;
		case 4:
			type2 = Type.Location;
			break;
		case 5:
			type2 = Type.Loyalty;
			break;
		case 6:
			type2 = Type.PromotionList;
			break;
		default:
			type2 = Type.Unknown;
		}
		return type2;
	}
	
	/**
	 * Returns the int that the webservice uses for this Type.
	 */
	public static int getIntForEnumType(Type type2){
		int type;
		switch (type2){
		case MessageCount:
			type = 1;
			break;
		case Games:
			type = 2;
			break;
		case Favorites:
			type = 3;
			break;
		case Location:
			type = 4;
			break;
		case Loyalty:
			type = 5;
			break;
		case PromotionList:
			type = 6;
			break;
		default:
			type = 0;
		}
		return type;
	}
	
	/**
	 * The type of dependency this object is.
	 */
	public Type getType() {
		return type;
	}

	/**
	 * The type of dependency this object is.
	 */
	public void setType(Type type) {
		this.type = type;
	}
	
	/**
	 * Convenience method that returns the webservice integer for the enum value set.
	 */
	public int getTypeAsInt(){
		return getIntForEnumType(getType());
	}
	
	public enum Type{
		Unknown, MessageCount, Games, Favorites, Location, Loyalty, PromotionList
	}
}
