package com.velvovik.adapters.pangle
