/* Stand-in for the native libraries c++_shared and marsxlog of the logger SDK: an empty library, so that System.loadLibrary finds them here. */
