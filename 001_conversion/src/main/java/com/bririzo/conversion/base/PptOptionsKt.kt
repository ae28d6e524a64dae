package com.bririzo.conversion.base
