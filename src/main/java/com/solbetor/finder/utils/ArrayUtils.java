package com.solbetor.finder.utils;

import com.solbetor.finder.entities.styledviewdata.SFEnum;
import com.solbetor.finder.entities.styledviewdata.StyledLabel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Provides simple utility methods dealing with arrays and collection objects.
 *
 */
public abstract class ArrayUtils {

    /**
     * newArray must hold at least oldArray.length - 1 items; an out-of-range deletedIndex copies
     * all and overflows it.
     */
    public static void deleteFromArray(Object[] oldArray, Object[]newArray, int deletedIndex)
    {
        int p = 0; //next index in new array
        for (int i = 0; i < oldArray.length; i++)  //index in old array
            if (i != deletedIndex)
            {
                newArray[p] = oldArray[i];
                p++;
            }
    }
    
    /**
     * Checks if an integer lies in an array of ints.
     * @param value - The int to check if it lies in the entire array.
     * @param array - The integer array to check the value against.
     * @return Whether the input value was found in the array.
     */
    @SuppressWarnings("all")
    public static boolean intIsInArray(int value, int[] array) { 
        // A null array throws here.
        for (int i = 0; i < array.length; i++) {
            if (array[i] == value) {
                return true;
            }
        }
       return false;
    }

    /**
     * Copies a list of integers into an ArrayList, or retrieves an empty ArrayList if the list is null
     * @param source The list of integers
     * @return An ArrayList of integers with contents identical to the passed in list
     */
    public static ArrayList<Integer> convertIntegerArrayToList(List<Integer> source) {
        ArrayList<Integer> returnedListOfIntegers;
        
        // Null source yields a new empty list rather than null.
        if(source == null) {
            returnedListOfIntegers = new ArrayList<Integer>();
            
        } else {
            returnedListOfIntegers = new ArrayList<Integer>();
            
            for(int i=0; i< source.size(); i++) {
                returnedListOfIntegers.add(source.get(i));
            }
        }
        
        return returnedListOfIntegers;
    }

    /**
     * Converts an ArrayList to a single String with items separated by a pipe(|).
     * @param array The items to join.
     * @return The pipe separated String.
     */
    public static<T> String arrayListToString(ArrayList<T> array) {
        // A null list throws here.
        int arrayLen = array.size();
        StringBuilder builder = new StringBuilder();
        if(arrayLen > 0) {
            // Stops one short so the last item is appended without a trailing pipe; [a,b,c] gives
            // "a|b|c".
            for(int i = 0; i < arrayLen - 1; i++)
            {
                //- 1 to handle last one
                builder.append(array.get(i));
                builder.append("|");			// Separator between items, none after the last one
            }
            builder.append(array.get(arrayLen -1));
        }
        return builder.toString();
    }

    /**
     * Converts a String with items separated by a pipe(|) into a List of Strings.
     * @param pipeSeparatedString String with items separated by a pipe(|)
     * @return List of Strings
     */
    public static List<String> stringToList(String pipeSeparatedString) {
        final String pipePattern = "\\|";
        // split drops trailing empty parts, so "a||" gives [a] while "" gives one empty string;
        // null throws.
        String[] parts = pipeSeparatedString.split(pipePattern);
        // Arrays.asList is fixed-size, so add or remove fails on the result.
        return Arrays.asList(parts);
    }

    public static List<String> convertStyledLabelListToStringList(List<StyledLabel> styledLabelList) {
        List<String> resultList = new ArrayList<String>();
        // A null list throws, unlike the SFEnum version below.
        for (StyledLabel styledLabel : styledLabelList) {
            resultList.add(styledLabel.getText());
        }
        return resultList;
    }

    public static List<Integer> convertSFEnumListToIntegerList(List<SFEnum> sfEnumList) {
        List<Integer> resultList = new ArrayList<Integer>();
        // A null list gives an empty result.
        for (int i = 0; sfEnumList != null && i < sfEnumList.size(); i++) {
            resultList.add(Integer.valueOf(sfEnumList.get(i).getValue()));
        }
        return resultList;
    }
    
    public static <T> boolean isEmptyOrNull(T[] array) {
        return array == null || array.length < 1;
    }
    
    public static boolean isEmptyOrNull(int[] array) {
        return array == null || array.length < 1;
    }
}
