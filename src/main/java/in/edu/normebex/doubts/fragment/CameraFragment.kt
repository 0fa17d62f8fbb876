package `in`.edu.normebex.doubts.fragment
