package ait.steam.vn;

// Man hinh loading luc mo game lan dau.
public class LoadingLayer extends ReactiveLayer {
}
