package com.ralvera.reader.Uqur.Utils;

/**
 * Has no members. MoreFilterActivity uses the JsonUtils in com.ralvera.reader.Utils.
 */
public class JsonUtils {
}
